package permissions.dispatcher;

/**
 * Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher): handed to a
 * rationale callback; proceed() asks the system again, cancel() gives up.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
