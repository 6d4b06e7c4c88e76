/*
 * Stand-in support, not app code: the JSON Web Tokens that the sign-in stand-in (CognitoStandIn)
 * issues and the backend stand-in (BackendStandIn) checks. Signed with HMAC-SHA256 under a key
 * that lives only in this machine's stand-ins.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Jwt {
    private static final byte[] KEY = "stand-in signing key".getBytes(StandardCharsets.UTF_8);
    private static final Gson GSON = new Gson();

    private Jwt() {}

    /** A token for the user with this email; tokenUse is "id", "access" or "refresh". */
    public static String issue(String sub, String email, String tokenUse, long ttlSeconds) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", sub);
        claims.put("email", email);
        claims.put("cognito:username", email);
        claims.put("username", email);
        claims.put("token_use", tokenUse);
        claims.put("iat", now);
        claims.put("exp", now + ttlSeconds);
        String head = b64(GSON.toJson(Map.of("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        String body = b64(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(sign(head + "." + body));
    }

    /** The claims of a token that this stand-in signed and that has not expired, else null. */
    public static Map<String, Object> verify(String token) {
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring(7);
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = sign(parts[0] + "." + parts[1]);
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!MessageDigest.isEqual(expected, given)) return null;
        Map<String, Object> claims = GSON.fromJson(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
        Object exp = claims.get("exp");
        if (!(exp instanceof Number) || ((Number) exp).longValue() < System.currentTimeMillis() / 1000) return null;
        return claims;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
