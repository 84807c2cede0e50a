package zalredor.OSobhani.Volley;

public class Urls {
    /**
     * The back end's folder; the system property "server" points it elsewhere, such as at a
     * stand-in on this machine. It is read once, when Urls is first used.
     */
    public static String SERVER1=System.getProperty("server", "https://backend.example/ws/");
   /**
    * Base copies SERVER1 at class load; reassigning SERVER1 later leaves Base unchanged.
    */
   public static final String Base= SERVER1 +"lc_endpoint.php";


}
