package zalredor.OSobhani;

public class main_grid_learn {


    private String id;
    private String title;
    private String file;

    /**
     * Argument order is id, title, file, as the "amuzesh" entries give them.
     */
    public main_grid_learn(String id, String title, String file) {
        this.id = id;
        this.title = title;
        this.file = file;
    }
    public String gettitle() { return title; }
    public String getfile() { return file; }



}
