package game;

public class TimeFormat
{
    // Converts milliseconds into "MM:SS" string for UI overlays.
    public static String formatTime(long milliseconds)
    {
        // The cast applies before dividing. Example: 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, so "02:05".
        int minutes = (int) milliseconds / 60000;
        int seconds = (int) milliseconds / 1000 - minutes * 60;
        String result = "";

        // Format minutes with leading zero
        if(minutes < 10)
            result += "0" + minutes;
        else
            result += minutes;

        result += ":";
        if(seconds < 10)
            result += "0" + seconds;
        else
    					result += seconds;

        return result;
    }
}
