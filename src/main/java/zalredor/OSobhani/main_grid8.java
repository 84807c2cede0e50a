/*
 * Holds three strings that are set only by the constructor, which takes description first, then
 * subject, then title, so callers must keep to that order.
 */
package zalredor.OSobhani;

public class main_grid8 {


    private String description;
    private String subject;
    private String title;

    public main_grid8(String description,String subject,String title) {
        this.description = description;
        this.subject=subject;
        this.title=title;
    }
    public String getdescription(){
        return description;
    }
    public String getsubject() { return subject; }
    public String gettitle() { return title; }



}
