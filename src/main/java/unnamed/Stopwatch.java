package unnamed;

public final class Stopwatch {

    private long startTime;
    private boolean stopped = true;
    
    public Stopwatch() {
        this(true);
    }
    
    /**
     * The flag is ignored; since stopped starts out true, every new instance starts timing at
     * once.
     */
    private Stopwatch (boolean start)  {
        if (stopped) {
            startTime = System.currentTimeMillis();
            stopped = false;
        }
    }

    public final long getElapsed() {
        long p = 0L;
        if (!stopped) {
            p = p + System.currentTimeMillis() - startTime;
        }
        return p;
    }

    public final String toString() {
        long l = getElapsed();
        // Splits the elapsed millis, e.g. 125300 gives 2 Minutes 5 Seconds 300 Millisec.
        long l1 = l / 60000L;
        long l2 = (l -= 60000L * l1) / 1000L;
        l -= 1000L * l2;
        String s = "";
        s += (new StringBuffer()).append(l1).append(" Minutes ").toString();
        s += (new StringBuffer()).append(l2).append(" Seconds ").toString();
        s += (new StringBuffer()).append(l).append(" Millisec.").toString();
        return s;
    }
}
