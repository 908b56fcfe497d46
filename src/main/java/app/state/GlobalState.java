/*
 * Holds process-wide settings as public static fields with no accessors. Any class reads and
 * overwrites the same values directly, and a write is seen by every later reader. Eight of the int
 * fields start at 1 and the rest at 0, and every boolean starts false.
 */
package app.state;

public class GlobalState {

    /**
     * intStateA through intStateF, intStateL and intStateN are the ones that default to 1. Nothing
     * here limits any of them to 0 or 1.
     */
    public static int intStateA = 0x1;

    public static int intStateB = 0x1;

    public static int intStateC = 0x1;

    public static int intStateD = 0x1;

    public static int intStateE = 0x1;

    public static int intStateF = 0x1;

    public static int intStateG = 0x0;

    public static int intStateH = 0x0;

    public static int intStateI = 0x0;

    public static int intStateJ = 0x0;

    public static String textStateA = "";

    public static String textStateB = "";

    public static int intStateK = 0x0;

    public static String textStateC = "";

    public static int intStateL = 0x1;

    public static String textStateD = "";

    public static String textStateE = "";

    public static boolean flagStateA = false;

    public static boolean flagStateB = false;

    public static boolean flagStateC = false;

    public static boolean flagStateD = false;

    public static boolean flagStateE = false;

    public static String textStateF = "";

    public static String textStateG = "";

    public static int intStateM = 0x0;

    public static boolean flagStateF = false;

    public static int intStateN = 0x1;

    // Named state: the server's init switches (InitManager), the notice flag (NoticeManager),
    // the exit image (TSdkCore) and the pay channels.

    public static int accountSwitch = 0x0;

    /**
     * The switches, modes and levels in this group all start at 0 and keep that value until other
     * code assigns them.
     */
    public static int fansSwitch = 0x0;

    public static int packageSwitch = 0x0;

    public static int serviceSwitch = 0x0;

    public static int strategySwitch = 0x0;

    public static int storedSwitch = 0x0;

    public static int storedMinLevel = 0x0;

    public static int floatWindowSwitch = 0x0;

    public static int facebookLoginState = 0x0;

    public static int googleLoginState = 0x0;

    public static int captchaMode = 0x0;

    public static int isGuestLogin = 0x0;

    public static int updateMode = 0x0;

    public static int noticeFlag = 0x0;

    public static int noticeMode = 0x0;

    public static int noticeType = 0x0;

    public static int balancePayLevel = 0x0;

    public static String fanUrl = "";

    public static String gameName = "";

    public static String updateUrl = "";

    public static String updateContent = "";

    public static String versionTimes = "";

    public static String oneStoreKey = "";

    public static String exitImageUrl = "";

    public static String exitTargetUrl = "";

    /**
     * Every pay flag defaults to false, so each stays off until something sets it.
     */
    public static boolean googlePayEnabled = false;

    public static boolean webPayEnabled = false;

    public static boolean vivoPayEnabled = false;

    public static boolean oppoPayEnabled = false;

    public static boolean oneStorePayEnabled = false;

    public static boolean balancePayEnabled = false;

    /**
     * Also defaults to false. This class has no methods, so it never changes any field after
     * initialization.
     */
    public static boolean isDebug = false;

}
