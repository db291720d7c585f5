/*
 * Measures wall-clock milliseconds from construction with System.currentTimeMillis and formats
 * them as minutes, seconds and milliseconds.
 */
package unnamed;

public final class Stopwatch {

    private long startTime;
    private boolean stopped = true;
    
    public Stopwatch() {
        this(true);
    }
    
    private Stopwatch (boolean start)  {
        // stopped starts true, so the constructor records the start time and marks the watch as
        // running.
        if (stopped) {
            startTime = System.currentTimeMillis();
            stopped = false;
        }
    }

    /**
     * Reflects changes to the system clock, since it subtracts two currentTimeMillis readings.
     */
    public final long getElapsed() {
        long elapsed = 0L;
        if (!stopped) {
            elapsed = elapsed + System.currentTimeMillis() - startTime;
        }
        return elapsed;
    }

    public final String toString() {
        long millis = getElapsed();
        long minutes = millis / 60000L;
        // For 125340 ms: minutes = 2, millis drops to 5340, seconds = 5, and 340 ms remain, giving
        // "2 Minutes 5 Seconds 340 Millisec.".
        long seconds = (millis -= 60000L * minutes) / 1000L;
        millis -= 1000L * seconds;
        String text = "";
        text += (new StringBuffer()).append(minutes).append(" Minutes ").toString();
        text += (new StringBuffer()).append(seconds).append(" Seconds ").toString();
        text += (new StringBuffer()).append(millis).append(" Millisec.").toString();
        return text;
    }
}
