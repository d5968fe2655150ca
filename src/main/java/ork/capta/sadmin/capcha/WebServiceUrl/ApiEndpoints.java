/*
 * Holds the server base address and the relative script names that request code joins onto it, as
 * with baseUrl plus operationUrl for result submission, plus one key name.
 */
package ork.capta.sadmin.capcha.WebServiceUrl;

public class ApiEndpoints {

    public static String baseUrl="";
    public static String adsAccountUrl="ads_account.php";
    public static String registrationUrl="registration.php";
    public static String adsLimitUrl="ads_limit.php";
    public static String loginUrl="login.php";
    public static String operationUrl="operation.php";
    public static String rechargeHistoryUrl="recharge_history.php";
    public static String earningCountUrl="earning_count.php";
    public static String rechargeRequestUrl="recharge_request.php";
    /**
     * Unlike the fields above, numberKey is a key name rather than a script path.
     */
    public static String numberKey="numbr";
}
