/*
 * Holds three strings, off_id, off_title and off_pic, which are set only by the constructor; the
 * accessors are named after the fields and have no get prefix.
 */
package zalredor.OSobhani;

public class main_grid1 {


    private String off_id;
    private String off_title;
    private String off_pic;




    public main_grid1(String off_id, String off_title, String off_pic) {
        this.off_id = off_id;
        this.off_title = off_title;
        this.off_pic=off_pic;

    }
    public String off_id() {
        return off_id;
    }
    public String off_title() {
        return off_title;
    }
    public String off_pic() { return off_pic; }


}
