package embed;

/**
 * What hosts a widget bridge for a message. A bridge without a host is not shown anywhere, so it
 * answers no requests and runs no actions.
 */
public interface WidgetHost {
}
