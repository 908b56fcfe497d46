package app.state;

/**
 * All fields are mutable statics shared across the process with no synchronization; the int fields
 * start at 1 or 0 and the text fields start empty, never null.
 */
public class GlobalState {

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

}
