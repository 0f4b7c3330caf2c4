/*
 * Exposes a bound Android service through which other apps read, store and delete login tickets,
 * after each caller is checked against a remote server. Each stub method exposed to callers passes
 * through enforcePermission, which names the calling package from its process ID, hashes that
 * package's first signing certificate, and asks the frontend server whether that package and hash
 * are allowed for the supplied client ID. Only on VERIFY_OK does a method reach TicketDao or
 * SSOTicketDao, each built fresh per call from the application context. Results go back as a Map
 * whose status entry holds the verify code, plus a ticket entry for read calls.
 */
package com.solvoria.android.sdk.common.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.solvoria.android.sdk.common.exception.BadResponseCodeException;
import com.solvoria.android.sdk.common.exception.ServerCallException;
import com.solvoria.android.sdk.common.exception.UnauthorizedException;
import com.solvoria.android.sdk.common.util.FileUtil;
import com.solvoria.android.sdk.common.util.LogUtil;
import com.solvoria.android.sdk.common.util.StringUtil;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class RemoteAuthService extends Service {

    private static final String TAG = RemoteAuthService.class.getSimpleName();
    /**
     * Keys of the Map returned to callers: TICKET_KEY carries the stored ticket on read calls, and
     * VERIFY_STATUS_KEY carries one of the VERIFY_* codes.
     */
    public static final String TICKET_KEY = "ticket";
    public static final String VERIFY_STATUS_KEY = "status";
    /**
     * VERIFY_OK means the server accepted the caller, and VERIFY_NG means it answered with
     * something other than true. VERIFY_ERROR means the check could not be completed because of
     * bad input, an unknown package, or an HTTP or parsing failure.
     */
    public static final int VERIFY_OK = 0;
    public static final int VERIFY_NG = 1;
    public static final int VERIFY_ERROR = -1;

    /**
     * Joined with this app's own client ID constant to name the private file holding the logged-in
     * user ID read by getLoginUserId.
     */
    private static final String ID_FILE_NAME_PREFIX = "Id_";

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        // Binding succeeds only when the Intent action equals the fully qualified name of the
        // IRemoteAuthService interface; any other action gets null, so the client receives no
        // interface.
        if(IRemoteAuthService.class.getName().equals(intent.getAction())){
            return remoteAuthServiceStub;
        }
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestory");
        super.onDestroy();
    }

    /**
     * Binder stub handed out by onBind; its methods run on binder threads of this process, so
     * several callers may reach enforcePermission at the same time.
     */
    private IRemoteAuthService.Stub remoteAuthServiceStub = new IRemoteAuthService.Stub() {

        @Override
        public Map setSsoTicket(String clientId, String ticket) throws RemoteException {
            LogUtil.d(TAG, "call setSsoTicketrf");

            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            // A refused or failed check returns only the status code; nothing is read or written.
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            // A blank ticket is accepted as a no-op: the caller sees VERIFY_OK although nothing
            // was stored.
            if (StringUtil.isBlank(ticket)) {
                return createRetMap(VERIFY_OK);
            }

            SSOTicketDao sdao = new SSOTicketDao(RemoteAuthService.this.getApplicationContext());
            sdao.replaceSSOTicket(ticket);
            return createRetMap(VERIFY_OK);
        }

        @Override
        public Map getSsoTicket(String clientId) throws RemoteException {
            LogUtil.d(TAG, "call getSsoTicket");

            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            SSOTicketDao sdao = new SSOTicketDao(RemoteAuthService.this.getApplicationContext());
            Map ret = createRetMap(VERIFY_OK);
            // The ticket is whatever SSOTicketDao returns, placed beside the status, so callers
            // must read both keys.
            ret.put(TICKET_KEY, sdao.getSSOTicket());
            return ret;
        }

        @Override
        public Map setTicket(String clientId, String userId, String ticket) throws RemoteException {
            LogUtil.d(TAG, "call setTicketrf");

            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            // Either argument being blank makes the call a no-op reported as VERIFY_OK.
            if (StringUtil.isBlank(userId) || StringUtil.isBlank(ticket)) {
                return createRetMap(VERIFY_OK);
            }

            TicketDao tdao = new TicketDao(RemoteAuthService.this.getApplicationContext());
            tdao.replaceTicketByUserId(userId, ticket);
            return createRetMap(VERIFY_OK);
        }

        @Override
        public Map getTicket(String clientId, String userId) throws RemoteException {
            LogUtil.d(TAG, "call getTicket");

            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            TicketDao tdao = new TicketDao(RemoteAuthService.this.getApplicationContext());
            Map ret = createRetMap(VERIFY_OK);
            ret.put(TICKET_KEY, tdao.getTicketByUserId(userId));
            return ret;
        }
        
        @Override
        public Map removeCurrentTicket(String clientId) throws RemoteException {
            LogUtil.d(TAG, "call removeCurrentTicket");
            // The current user ID is read from the ID file before removeTicket runs its own
            // permission check; a blank or missing ID then ends as a VERIFY_OK no-op once the
            // check passes.
            return removeTicket(clientId, getCurrentId());
        }
        
        @Override
        public Map removeTicket(String clientId, String userId) throws RemoteException {
            LogUtil.d(TAG, "call removeTicket");

            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            if (StringUtil.isBlank(userId)){
                return createRetMap(VERIFY_OK);
            }
            
            TicketDao tdao = new TicketDao(RemoteAuthService.this.getApplicationContext());
            tdao.deleteTicketByUserId(userId);
            return createRetMap(VERIFY_OK);
        }
        @Override
        public Map getCurrentTicket(String clientId) throws RemoteException {
            LogUtil.d(TAG, "call getCurrentTicket");
            // Same pattern as removeCurrentTicket: resolve the logged-in user ID, then reuse
            // getTicket with its permission check.
            return getTicket(clientId, getCurrentId());
        }
        
        private Map getAllTicket(String clientId) throws RemoteException {
            // call Id check
            int verifyResult = enforcePermission(clientId, getCallingPid());
            if (verifyResult != VERIFY_OK)
                return createRetMap(verifyResult);

            Map ret = createRetMap(VERIFY_OK);
            TicketDao tdao = new TicketDao(RemoteAuthService.this.getApplicationContext());
            ret.putAll(tdao.getAllTickets());
            return ret;
        }
        
        private String getCurrentId() throws RemoteException{
            LogUtil.d(TAG, "call getCurrentId");
            return getLoginUserId();
        }
        
        private String getLoginUserId() {
            // The file holds the ID in encrypted form. Null or empty content is passed through
            // undecrypted, and if decryption throws, the raw stored text is returned as it is.
            String loginUserId = FileUtil.loadString(RemoteAuthService.this, getIdFileName());
            
            if (loginUserId != null && !loginUserId.equals("")) {
                try {
                    loginUserId = SolvoriaCryptor.decrypt(loginUserId);
                } catch (Exception e) {
                }
            }
            LogUtil.d(TAG, "LoginUserId: " + loginUserId);
            return loginUserId;
        }
        
        private String getIdFileName() {
            // The name depends on this app's client ID constant, not on any caller's clientId
            // argument, so every caller sees the same logged-in user.
            return ID_FILE_NAME_PREFIX + SolvoriaConst.CLIENT_ID;
        }

        // result is written by the worker thread in enforcePermission and read after its latch
        // opens; holding lock around the request keeps one network verification in flight at a
        // time.
        private int result = VERIFY_NG;
        private Object lock = new Object();

        /**
         * Frontend Server VerifyCall. 
         * @return VERIFY_OK, VERIFY_NG or VERIFY_ERROR
         */
        private int enforcePermission(String clientId, int callingPid) throws RemoteException {
            // No verification happens without a client ID: null or empty returns VERIFY_ERROR
            // before any lookup.
            LogUtil.d(TAG, "a call clientId: " + clientId);
            if (clientId == null || clientId.equals("")) {
                return VERIFY_ERROR;
            }

            // The caller's package is resolved from its process ID; a caller that cannot be mapped
            // to a single package is rejected with VERIFY_ERROR.
            String packageName = getPackageNameFromPid(callingPid);
            LogUtil.d(TAG, "a call packageName: " + packageName);
            if (packageName == null || packageName.equals("")) {
                return VERIFY_ERROR;
            }

            // Signatures are requested explicitly with GET_SIGNATURES; a package name that is not
            // installed gives VERIFY_ERROR.
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pInfo = null;
            try {
                pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.d(TAG, "a call packageInfo: null");
                return VERIFY_ERROR;
            }
            
            Signature[] signatures = pInfo.signatures;

            // Only the first signing certificate is hashed: its bytes go through SHA-1, and the
            // 20-byte digest is Base64-encoded without line breaks, giving a 28-character string
            // that is sent as the signature parameter.
            if (signatures != null && signatures.length >= 1) {
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA1");
                } catch (Exception e) {
                    return VERIFY_ERROR;
                }
                md.update(signatures[0].toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                // debug
                LogUtil.d(TAG, "call packageName: " + packageName);
                LogUtil.d(TAG, "call clientId: " + clientId);
                LogUtil.d(TAG, "KeyHash:" + keyHash);
                
                // The HTTP call runs on a new thread while this binder thread waits on the latch,
                // so the method still returns synchronously with the server's verdict.
                synchronized (lock) {
                    final CountDownLatch mLatch = new CountDownLatch(1);
                    final SolvoriaManagerImpl manager = new SolvoriaManagerImpl(
                            RemoteAuthService.this);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            result = VERIFY_NG;
                            Throwable error = null;
                            HttpResponse response = null;
                            int statusCode = 0;
                            boolean ret = false;

                            try {
                                // verify request parameters
                                Map<String, String> parameterMap = new HashMap<String, String>();

                                parameterMap.put("identifier", packageName);
                                parameterMap.put("signature", keyHash);
                                
                                String query = URLEncodedUtils.format(
                                        manager.convertParameterMapToNameValuePairArray(parameterMap), "UTF-8");

                                // The URL shape is the server base plus
                                // api/native/application/verify/, then the URL-encoded client ID,
                                // then a query with identifier set to the package and signature
                                // set to the hash. The query pairs are form-encoded in UTF-8, and
                                // their order follows the HashMap.
                                String url = SolvoriaConst.FRONTEND_SERVER_URL +
                                         "api/native/application/verify/" +
                                         URLEncoder.encode(clientId, "UTF-8") + "?" +
                                         query;

                                HttpGet method = new HttpGet(url);
                                
                                /*
                                 * Configures user agent.
                                 */
                                String userAgent = SolvoriaManagerImpl.userAgent;
                                // A blank stored user agent falls back to the JVM's http.agent
                                // property; the SDK's own agent token is always appended after a
                                // space.
                                if (StringUtil.isBlank(userAgent)) {
                                    userAgent = System.getProperty("http.agent");
                                } 
                                
                                BasicHeader userAgentHeader = new BasicHeader(
                                        "User-Agent",
                                        userAgent + " " + SolvoriaConst.USER_AGENT);
                                method.setHeader(userAgentHeader);

                                /*
                                 * Sends the request
                                 */
                                LogUtil.d(TAG, "AsyncSendRequest#url:" + url);
                                
                                // dump headers
                                if (LogUtil.getLogLevel() <= Log.DEBUG) {
                                    for (Header obj : method.getAllHeaders()) {
                                        LogUtil.d(TAG, "Headers:" + obj.getName() + " " + obj.getValue());
                                    }
                                }
                                
                                // Client creation is delegated to the manager built above, which
                                // also turned the parameter map into name-value pairs.
                                HttpClient client = manager.createHttpClient();
                                response = client.execute(method);

                                if (response != null) {
                                	
                                	try {
	                                    statusCode = response.getStatusLine().getStatusCode();
	    
	                                    LogUtil.d(TAG, "AsyncSendRequest#statusCode:" + statusCode);
	                                    // Any status other than 200 becomes an exception caught
	                                    // just below, as UnauthorizedException for 401 and
	                                    // BadResponseCodeException otherwise; both end as
	                                    // VERIFY_ERROR.
	                                    if (HttpStatus.SC_OK != statusCode) {
	                                        
	                                        // match for status code
	                                        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
	                                            throw new UnauthorizedException("unauthorized");
	                                        }
	                                        
	                                        throw new BadResponseCodeException(statusCode);
	                                    }
	    
	                                    final String serverResult = EntityUtils.toString(
	                                    		response.getEntity());
	    
	                                    // Boolean.valueOf is true only for the text "true" in any
	                                    // letter case, so a body of true or TRUE gives VERIFY_OK,
	                                    // while false, 1 or true followed by a newline give
	                                    // VERIFY_NG.
	                                    ret = Boolean.valueOf(serverResult);
	                                    
                                	} catch(Exception e) {
                                		LogUtil.e(TAG, "AsyncSendRequest#Error occured.", e);
                                		error = e;
                                	}
                                } else {
                                    ServerCallException e = 
                                            new ServerCallException("Response is null.");
                                    LogUtil.e(TAG, "Response is null.", e);
                                    error = e;
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "AsyncSendRequest#Error occured.", e);
                                error = e;
                            }
                            // An error decides first and always yields VERIFY_ERROR; only without
                            // one does the parsed body choose between VERIFY_OK and VERIFY_NG.
                            if(error == null && ret) {
                            	result = VERIFY_OK;
                            } else if(error == null && !ret) {
                            	result = VERIFY_NG;
                            } else {
                            	result = VERIFY_ERROR;
                            }
                            // Counting down after result is set lets the waiting binder thread
                            // read the final value; the outer catch takes any Exception, so
                            // failures still reach this line.
                            mLatch.countDown();
                        }
                    }).start();
                    try {
                        // An interruption while waiting is swallowed, and the method goes on to
                        // return result as it stands.
                        mLatch.await();
                    } catch (InterruptedException e) {
                    }
                }
                
                return result;
            } else {
                LogUtil.d(TAG, "a call signatures: null");
                return VERIFY_ERROR;
            }
        }

        // Builds the status-only reply; read methods add TICKET_KEY to it afterward.
        private Map createRetMap(int state) {
            return createRetMap(VERIFY_STATUS_KEY, state);
        }

        private Map createRetMap(String key, Object object) {
            Map ret = new HashMap();
            ret.put(key, object);
            return ret;
        }

        @SuppressWarnings("deprecation")
        private String getPackageNameFromPid(int pid) {
            ActivityManager am = (ActivityManager) RemoteAuthService.this.getSystemService(Context.ACTIVITY_SERVICE);
            // The first pass scans running processes for the caller's PID and its package list.
            List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
            Iterator<RunningAppProcessInfo> i = l.iterator();

            while (i.hasNext()) {
                RunningAppProcessInfo rapi = i.next();
                LogUtil.d(TAG, "RunningAppProcesses processName: " + rapi.processName);
                if (rapi.pid == pid) {
                    String[] pkgList = rapi.pkgList;
                    for (String packageName : pkgList) {
                        LogUtil.d(TAG, "RunningAppProcesses packageName: " + packageName);
                        // A package is taken only if the process name ends with it. A process
                        // named com.example.app that lists com.example.app matches, while
                        // com.example.app:remote matches none and falls through to the UID lookup.
                        if (rapi.processName.endsWith(packageName)){
                            return packageName;
                        }
                    }
                }
            }
            // 他のアプリのプロセスが一覧に出ない場合は、呼び出し元のUIDからパッケージ名を取得する
            String[] packages = RemoteAuthService.this.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            // The UID fallback accepts exactly one package; a UID shared by several packages, or
            // by none, yields null, and the caller gets VERIFY_ERROR.
            if (packages != null && packages.length == 1) {
                return packages[0];
            }
            return null;
            
        }
    };
}
