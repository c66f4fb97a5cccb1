/*
 * Logs an exception at SEVERE level through one shared java.util.logging logger, with a throwing
 * record as a fallback if that fails.
 */
package ae.galvotro.app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ShowLogger {
    public static Logger logger = Logger.getLogger(ShowLogger.class.getName());

    public void log(String tag,Exception e) {
        try{
            logger.log(Level.SEVERE, e.getMessage(), e);
        }catch (Exception ex){
            logger.throwing(tag, e.getMessage(), e);
        }
    }
}
