/*
 * Holds three strings, id, text and loc, which are set only by the constructor and read back
 * through the getters.
 */
package zalredor.OSobhani;

public class main_grid {


    private String id;
    private String text;
    private String loc;

    public main_grid(String id, String text, String loc) {
        this.id = id;
        this.text = text;
        this.loc=loc;
    }
    public String gettext(){
        return text;
    }
    public String getloc() { return loc; }
    public String getid() {
        return id;
    }



}
