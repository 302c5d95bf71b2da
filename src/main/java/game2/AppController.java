package game2;

/**
 * The application that StateManager controls; stop quits it.
 */
public interface AppController {
    void stop();
}
