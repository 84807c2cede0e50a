package zalredor.OSobhani.Volley;

public class Urls {
    public static String SERVER1="https://backend.example/ws/";
   /**
    * Base copies SERVER1 at class load; reassigning SERVER1 later leaves Base unchanged.
    */
   public static final String Base= SERVER1 +"lc_endpoint.php";


}
