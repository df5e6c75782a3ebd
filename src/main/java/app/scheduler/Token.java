package app.scheduler;

// names what a registered cache holds; the scheduler keeps it with the cache
public class Token {
}
