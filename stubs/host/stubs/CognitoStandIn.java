/*
 * Stand-in, not app code: a plain stand-in of the AWS Cognito user-pool service for this machine.
 * Cognito is a sign-in service and is not rebuilt; this lets the real SDK
 * (aws-android-sdk-cognitoidentityprovider) and the project's UserService run against 127.0.0.1.
 * It answers the SDK's JSON calls over HTTPS, keeps users in memory, prints each code that it would
 * mail, checks passwords through the SDK's SRP exchange and issues tokens through stubs.Jwt.
 * pointSdkAt(port) points the SDK at it through settings alone: a regions file named by the system
 * property com.amazonaws.regions.RegionUtils.fileOverride, and javax.net.ssl.trustStore for its
 * certificate (made with keytool at first use, one per JVM).
 */
package stubs;

import com.amazonaws.regions.RegionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the Cognito user-pool JSON calls that the SDK sends over HTTPS. handle takes the
 * operation name after the first "." in X-Amz-Target, call dispatches it while holding the
 * instance lock, and the result or a Fault is written back as JSON with status 200, 400 or 500.
 * Users and open SRP exchanges share two in-memory maps: InitiateAuth stores an Exchange under a
 * fresh Session, and RespondToAuthChallenge removes it and checks the password claim against it.
 * start and pointSdkAt both use one keytool-made certificate per JVM, kept in a temporary folder.
 */
public final class CognitoStandIn {
    /** The pool id that UserService gives the SDK; the SDK's SRP math uses the part after the first "_". */
    public static final String USER_POOL_ID = "YOUR_USER_POOL_ID";

    private static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7"
            + "ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C"
            + "BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final String POOL_NAME = USER_POOL_ID.split("_", 2)[1];
    private static final String STORE_PASSWORD = "stand-in";
    private static final long TOKEN_SECONDS = 3600, REFRESH_SECONDS = 30L * 24 * 3600;
    private static final Gson GSON = new Gson();

    private static final class User {
        String username, email, sub, code, codeFor;
        BigInteger salt, verifier;
        boolean confirmed;
    }

    /** An SRP exchange between InitiateAuth and RespondToAuthChallenge, kept under its Session. */
    private static final class Exchange {
        User user;
        BigInteger a, b, bigB;
        String secretBlock;
    }

    /** An error that the SDK turns into the exception class of the same name. */
    private static final class Fault extends RuntimeException {
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /**
     * Users live only in this map, keyed by username, and vanish with the instance, whereas the
     * real pool keeps them across runs.
     */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Exchange> exchanges = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private final ExecutorService executor;

    private CognitoStandIn(HttpsServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Serves on 127.0.0.1:port (0 = a free port) until stop(). */
    public static CognitoStandIn start(int port) throws IOException {
        // Listens on loopback with a certificate made locally by keytool, which clients accept
        // only through the trust store that pointSdkAt sets; the real endpoint presents a publicly
        // trusted certificate.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cognito-stand-in");
            t.setDaemon(true);
            return t;
        });
        CognitoStandIn standIn = new CognitoStandIn(server, executor);
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        System.out.println("[cognito stand-in] serving on https://127.0.0.1:" + standIn.port());
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code mailed to this user (confirmation or password reset), or null. */
    public synchronized String lastCode(String email) {
        for (User user : users.values()) {
            if (user.email.equals(email)) return user.code;
        }
        return null;
    }

    /**
     * Points the AWS SDK of this JVM at a stand-in on 127.0.0.1:port: writes the regions file and sets
     * com.amazonaws.regions.RegionUtils.fileOverride and javax.net.ssl.trustStore(+Password, Type).
     * Call it before the first CognitoUserPool is built: a pool keeps the endpoint that it was built with.
     * The SDK keeps the regions it read first and the JVM the default trust it built first, so both are
     * loaded again here. It also installs CognitoKeyStore, where the SDK's token store keeps its key.
     */
    public static void pointSdkAt(int port) throws IOException {
        File regions = new File(certificateDir(), "regions-" + port + ".xml");
        regions.deleteOnExit();
        String xml = "<XmlFile><Regions><Region><Name>us-east-1</Name><Endpoint><ServiceName>cognito-idp</ServiceName>"
                + "<Http>true</Http><Https>true</Https><Hostname>127.0.0.1:" + port + "</Hostname>"
                + "</Endpoint></Region></Regions></XmlFile>";
        Files.write(regions.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        System.setProperty("javax.net.ssl.trustStore", new File(certificateDir(), "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        RegionUtils.init();
        CognitoKeyStore.install();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext(false).getSocketFactory());
    }

    // ----- HTTPS and the certificate -----

    /** One folder per JVM, so that every stand-in and every Robolectric sandbox share one certificate. */
    private static File certificateDir() throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cognito-stand-in-" + ProcessHandle.current().pid());
        File server = new File(dir, "server.p12"), trust = new File(dir, "trust.p12");
        if (trust.exists()) return dir;
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        dir.deleteOnExit();
        server.deleteOnExit();
        trust.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cognito", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(readAll(p.getInputStream()), StandardCharsets.UTF_8));
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("cognito", load(server).getCertificate("cognito"));
            try (OutputStream out = new FileOutputStream(trust)) {
                trustStore.store(out, STORE_PASSWORD.toCharArray());
            }
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
        return dir;
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** The server's context (its key) or the client's (trusting its certificate). */
    private static SSLContext sslContext(boolean server) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(load(new File(certificateDir(), "server.p12")), STORE_PASSWORD.toCharArray());
                context.init(kmf.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(load(new File(certificateDir(), "trust.p12")));
                context.init(null, tmf.getTrustManagers(), null);
            }
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            JsonObject request = GSON.fromJson(
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            answer = call(target == null ? "" : target.substring(target.indexOf('.') + 1), request);
        } catch (Fault fault) {
            status = 400;
            Map<String, String> error = new LinkedHashMap<>();
            error.put("__type", fault.type);
            error.put("message", fault.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 500;
            answer = map("__type", "InternalErrorException", "message", String.valueOf(e));
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ----- The operations -----

    private synchronized Object call(String operation, JsonObject request) {
        // Only these eight operations are served here; any other SDK call, which the real service
        // would answer, gets UnknownOperationException with status 400.
        switch (operation) {
            case "SignUp": return signUp(request);
            case "ConfirmSignUp": return confirmSignUp(request);
            case "ResendConfirmationCode": return resendConfirmationCode(request);
            case "ForgotPassword": return forgotPassword(request);
            case "ConfirmForgotPassword": return confirmForgotPassword(request);
            case "InitiateAuth": return initiateAuth(request);
            case "RespondToAuthChallenge": return respondToAuthChallenge(request);
            case "ChangePassword": return changePassword(request);
            default: throw new Fault("UnknownOperationException", "Unknown operation " + operation);
        }
    }

    private Object signUp(JsonObject request) {
        String username = string(request, "Username");
        if (username == null || !username.contains("@")) throw new Fault("InvalidParameterException", "Username should be an email.");
        checkPassword(string(request, "Password"));
        if (users.containsKey(username)) throw new Fault("UsernameExistsException", "An account with the given email already exists.");
        User user = new User();
        user.username = username;
        user.email = username;
        if (request.has("UserAttributes") && request.get("UserAttributes").isJsonArray()) {
            for (JsonElement attribute : request.getAsJsonArray("UserAttributes")) {
                if ("email".equals(string(attribute.getAsJsonObject(), "Name"))) {
                    user.email = string(attribute.getAsJsonObject(), "Value");
                }
            }
        }
        user.sub = UUID.randomUUID().toString();
        setPassword(user, string(request, "Password"));
        users.put(username, user);
        return map("UserConfirmed", false, "UserSub", user.sub, "CodeDeliveryDetails", mail(user, "confirmation"));
    }

    private Object confirmSignUp(JsonObject request) {
        User user = user(string(request, "Username"), "Username/client id combination not found.");
        if (user.confirmed) throw new Fault("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
        useCode(user, "confirmation", string(request, "ConfirmationCode"));
        user.confirmed = true;
        return new HashMap<>();
    }

    private Object resendConfirmationCode(JsonObject request) {
        User user = user(string(request, "Username"), "Username/client id combination not found.");
        if (user.confirmed) throw new Fault("InvalidParameterException", "User is already confirmed.");
        return map("CodeDeliveryDetails", mail(user, "confirmation"));
    }

    private Object forgotPassword(JsonObject request) {
        User user = user(string(request, "Username"), "Username/client id combination not found.");
        if (!user.confirmed) {
            throw new Fault("InvalidParameterException",
                    "Cannot reset password for the user as there is no registered/verified email or phone_number");
        }
        return map("CodeDeliveryDetails", mail(user, "password reset"));
    }

    private Object confirmForgotPassword(JsonObject request) {
        User user = user(string(request, "Username"), "Username/client id combination not found.");
        checkPassword(string(request, "Password"));
        useCode(user, "password reset", string(request, "ConfirmationCode"));
        setPassword(user, string(request, "Password"));
        return new HashMap<>();
    }

    private Object changePassword(JsonObject request) {
        Map<String, Object> claims = Jwt.verify(string(request, "AccessToken"));
        if (claims == null || !"access".equals(claims.get("token_use")) || !users.containsKey(claims.get("cognito:username"))) {
            throw new Fault("NotAuthorizedException", "Invalid Access Token");
        }
        User user = users.get(claims.get("cognito:username"));
        String previous = string(request, "PreviousPassword");
        if (previous == null || !G.modPow(x(user.salt, user.username, previous), N).equals(user.verifier)) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        checkPassword(string(request, "ProposedPassword"));
        setPassword(user, string(request, "ProposedPassword"));
        return new HashMap<>();
    }

    private Object initiateAuth(JsonObject request) {
        String flow = string(request, "AuthFlow");
        JsonObject parameters = request.has("AuthParameters") ? request.getAsJsonObject("AuthParameters") : new JsonObject();
        if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
            Map<String, Object> claims = Jwt.verify(string(parameters, "REFRESH_TOKEN"));
            if (claims == null || !"refresh".equals(claims.get("token_use")) || !users.containsKey(claims.get("cognito:username"))) {
                throw new Fault("NotAuthorizedException", "Invalid Refresh Token");
            }
            return map("ChallengeParameters", new HashMap<>(),
                    "AuthenticationResult", tokens(users.get(claims.get("cognito:username")), false));
        }
        // Apart from the two refresh flows, only USER_SRP_AUTH is accepted; other flows that the
        // real service offers, such as USER_PASSWORD_AUTH, fail here with
        // InvalidParameterException.
        if (!"USER_SRP_AUTH".equals(flow)) throw new Fault("InvalidParameterException", "Unsupported auth flow " + flow);
        User user = user(string(parameters, "USERNAME"), "User does not exist.");
        String srpA = string(parameters, "SRP_A");
        Exchange exchange = new Exchange();
        exchange.user = user;
        exchange.a = srpA == null ? BigInteger.ZERO : new BigInteger(srpA, 16);
        if (exchange.a.mod(N).signum() == 0) throw new Fault("InvalidParameterException", "SRP_A is not valid.");
        exchange.b = new BigInteger(1024, random).mod(N);
        exchange.bigB = K.multiply(user.verifier).add(G.modPow(exchange.b, N)).mod(N);
        byte[] block = new byte[64];
        random.nextBytes(block);
        exchange.secretBlock = Base64.getEncoder().encodeToString(block);
        String session = UUID.randomUUID().toString();
        exchanges.put(session, exchange);
        return map("ChallengeName", "PASSWORD_VERIFIER", "Session", session, "ChallengeParameters", map(
                "USERNAME", user.username, "USER_ID_FOR_SRP", user.username, "SALT", user.salt.toString(16),
                "SRP_B", exchange.bigB.toString(16), "SECRET_BLOCK", exchange.secretBlock));
    }

    private Object respondToAuthChallenge(JsonObject request) {
        if (!"PASSWORD_VERIFIER".equals(string(request, "ChallengeName"))) {
            throw new Fault("InvalidParameterException", "Unsupported challenge " + string(request, "ChallengeName"));
        }
        Exchange exchange = exchanges.remove(String.valueOf(string(request, "Session")));
        if (exchange == null) throw new Fault("NotAuthorizedException", "Invalid session for the user, session is expired.");
        JsonObject responses = request.has("ChallengeResponses") ? request.getAsJsonObject("ChallengeResponses") : new JsonObject();
        String signature = string(responses, "PASSWORD_CLAIM_SIGNATURE"), timestamp = string(responses, "TIMESTAMP");
        if (signature == null || timestamp == null || !exchange.secretBlock.equals(string(responses, "PASSWORD_CLAIM_SECRET_BLOCK"))) {
            throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        }
        User user = exchange.user;
        // The server's side of SRP-6a: S = (A * v^u)^b, which equals the client's (B - k g^x)^(a + u x).
        BigInteger u = new BigInteger(1, sha256(exchange.a.toByteArray(), exchange.bigB.toByteArray()));
        BigInteger s = exchange.a.multiply(user.verifier.modPow(u, N)).modPow(exchange.b, N);
        // The key: HKDF-SHA256 of S with u as salt and "Caldera Derived Key" as info, first 16 bytes.
        byte[] prk = hmac(u.toByteArray(), s.toByteArray());
        byte[] key = Arrays.copyOf(hmac(prk, "Caldera Derived Key".getBytes(StandardCharsets.UTF_8), new byte[] {1}), 16);
        byte[] expected = hmac(key, POOL_NAME.getBytes(StandardCharsets.UTF_8), user.username.getBytes(StandardCharsets.UTF_8),
                Base64.getDecoder().decode(exchange.secretBlock), timestamp.getBytes(StandardCharsets.UTF_8));
        byte[] given;
        try {
            given = Base64.getDecoder().decode(signature);
        } catch (IllegalArgumentException e) {
            given = new byte[0];
        }
        if (!MessageDigest.isEqual(expected, given)) throw new Fault("NotAuthorizedException", "Incorrect username or password.");
        if (!user.confirmed) throw new Fault("UserNotConfirmedException", "User is not confirmed.");
        return map("ChallengeParameters", new HashMap<>(), "AuthenticationResult", tokens(user, true));
    }

    // ----- Helpers -----

    private User user(String username, String notFound) {
        User user = username == null ? null : users.get(username);
        if (user == null) throw new Fault("UserNotFoundException", notFound);
        return user;
    }

    private static void checkPassword(String password) {
        // Only a minimum length of 6 is checked here; real Cognito applies the pool's password
        // policy, which may demand more length and particular character classes.
        if (password == null || password.length() < 6) {
            throw new Fault("InvalidParameterException", "1 validation error detected: Value at 'password' failed to "
                    + "satisfy constraint: Member must have length greater than or equal to 6");
        }
    }

    /** Stores the SRP verifier v = g^x of a fresh salt, not the password. */
    private void setPassword(User user, String password) {
        user.salt = new BigInteger(1, randomBytes(16));
        user.verifier = G.modPow(x(user.salt, user.username, password), N);
    }

    /** x = H(salt | H(poolName | userIdForSrp | ":" | password)), as the SDK computes it. */
    private static BigInteger x(BigInteger salt, String userIdForSrp, String password) {
        byte[] inner = sha256((POOL_NAME + userIdForSrp + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, sha256(salt.toByteArray(), inner));
    }

    private Map<String, Object> mail(User user, String purpose) {
        // The code is printed to standard output instead of being emailed as Cognito does, though
        // the reply still reports EMAIL delivery; lastCode lets a test read it back.
        user.code = String.format("%06d", random.nextInt(1000000));
        user.codeFor = purpose;
        System.out.println("[cognito stand-in] " + purpose + " code for " + user.email + ": " + user.code);
        return map("Destination", user.email, "DeliveryMedium", "EMAIL", "AttributeName", "email");
    }

    private static void useCode(User user, String purpose, String code) {
        // A code here stays valid until it is used or a newer mail replaces it; a wrong guess
        // leaves it in place, and there is no expiry or attempt limit as the real service has.
        if (!purpose.equals(user.codeFor) || !user.code.equals(code)) {
            throw new Fault("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
        user.codeFor = null;
    }

    /**
     * Tokens come from stubs.Jwt, not from the pool's own signing keys as with Cognito.
     */
    private static Map<String, Object> tokens(User user, boolean withRefresh) {
        Map<String, Object> result = map("TokenType", "Bearer", "ExpiresIn", TOKEN_SECONDS,
                "IdToken", Jwt.issue(user.sub, user.email, "id", TOKEN_SECONDS),
                "AccessToken", Jwt.issue(user.sub, user.email, "access", TOKEN_SECONDS));
        if (withRefresh) result.put("RefreshToken", Jwt.issue(user.sub, user.email, "refresh", REFRESH_SECONDS));
        return result;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) digest.update(part);
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) mac.update(part);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
