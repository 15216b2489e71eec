package unnamed;

/**
 * Posted by the lock screens after an unlock while the system keyguard is secure. ScreenLockService
 * answers it with DisableSystemPwdDialog.
 */
public class DisableSysPwdDialogEvent {
}
