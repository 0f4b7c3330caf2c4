package com.solvoria.android.sdk.common.core;

/**
 * Lets another app of the platform share the SSO ticket and the users' tickets. Every call first has
 * the caller verified by the platform server; the answer map holds "status" (0 OK, 1 NG, -1 error)
 * and, for the getters, "ticket".
 */
interface IRemoteAuthService {
    Map setSsoTicket(String clientId, String ticket);
    Map getSsoTicket(String clientId);
    Map setTicket(String clientId, String userId, String ticket);
    Map getTicket(String clientId, String userId);
    Map removeTicket(String clientId, String userId);
    Map getCurrentTicket(String clientId);
    Map removeCurrentTicket(String clientId);
}
