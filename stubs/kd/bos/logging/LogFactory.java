package kd.bos.logging;

/** Stand-in for the platform's log factory: errors go to standard error. */
public class LogFactory {
    public static Log getLog(Class<?> owner) {
        return (message, error) -> System.err.println(owner.getName() + " " + message + ": " + error);
    }
}
