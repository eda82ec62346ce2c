/*
 * Security provider that MailSender registers when it loads; the constructor names it and lets
 * ProviderSetupAction configure it inside AccessController.doPrivileged.
 */
package com.gl.app;

import java.security.AccessController;
import java.security.Provider;

public final class HarmonyJsseProvider extends Provider {
    
    /** 
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Protected, yet still callable from classes in this package such as MailSender.
     */
    protected HarmonyJsseProvider() {
        super("HarmonyJSSE", 1.0, "Harmony JSSE Provider"); 
        AccessController.doPrivileged(new ProviderSetupAction(this)); 
    }
}
