package ibase.platform;

import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the platform's token service. A token is the URL-safe Base64 of its JSON content
 * (user, expiry, attributes), a dot, and the URL-safe Base64 of its HMAC-SHA256 under a key drawn
 * at start, so it can travel in a path segment or a query string and can't be altered.
 */
public class Tokens implements AuthenticationService {

    private static final ObjectMapper json = new ObjectMapper();
    private static final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder decoder = Base64.getUrlDecoder();

    private final byte[] key = new byte[32];

    public Tokens() {
        new SecureRandom().nextBytes(key);
    }

    @Override
    public String createToken(String userId, Map<String, Object> attributes, Date expiration) {
        Map<String, Object> content = new HashMap<>();
        content.put("user", userId);
        content.put("expires", expiration == null ? null : expiration.getTime());
        content.put("attributes", attributes == null ? new HashMap<>() : attributes);
        try {
            byte[] body = json.writeValueAsBytes(content);
            return encoder.encodeToString(body) + "." + encoder.encodeToString(sign(body));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parserToken(String token, Map<String, Object> attributes) throws ParseException {
        Map<String, Object> content;
        try {
            int dot = token.indexOf('.');
            byte[] body = decoder.decode(token.substring(0, dot));
            if (!MessageDigest.isEqual(sign(body), decoder.decode(token.substring(dot + 1)))) {
                throw new ParseException("The token was altered.");
            }
            content = json.readValue(body, Map.class);
        } catch (RuntimeException | IOException e) {
            throw new ParseException("The token is invalid.");
        }
        Number expires = (Number) content.get("expires");
        if (expires != null && expires.longValue() < System.currentTimeMillis()) {
            throw new ParseException("The token has expired.");
        }
        if (attributes != null) {
            attributes.putAll((Map<String, Object>) content.get("attributes"));
        }
        return (String) content.get("user");
    }

    private byte[] sign(byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(body);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
