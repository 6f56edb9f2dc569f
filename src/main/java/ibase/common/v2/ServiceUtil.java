/*
 * Helpers the REST resources share: turning a locale string into a Locale, formatting resource
 * bundle messages, Base64 round trips over UTF-8, and error responses that log their message
 * first. One JAX-RS client with JSON support is built when the class loads and handed to every
 * caller.
 */
package ibase.common.v2;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.jackson.JacksonFeature;

/**
 * Helpers shared by the REST resources: locales, messages, Base64 ids and error responses.
 */
public class ServiceUtil {

    /**
     * Built once and shared by every caller of getClient; registering JacksonFeature lets it read
     * and write JSON entities.
     */
    private static final Client client = ClientBuilder.newClient().register(JacksonFeature.class);

    /**
     * Formats the messages of one resource bundle.
     */
    public static class Translator {
        private final ResourceBundle bundle;

        private Translator(ResourceBundle bundle) {
            this.bundle = bundle;
        }

        public String message(String key, Object... args) {
            // The pattern is looked up by key and MessageFormat fills {0}, {1} and so on from
            // args; an unknown key makes getString throw MissingResourceException.
            return MessageFormat.format(bundle.getString(key), args);
        }
    }

    public static Locale getLocale(String locale) {
        // Underscores become hyphens, so "pt_BR" is read as the tag "pt-BR"; a null string gives
        // the JVM's default locale.
        return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public static Client getClient() {
        return client;
    }

    public static Translator getTranslator(ResourceBundle bundle) {
        return new Translator(bundle);
    }

    public static String encodeToBase64(String text) {
        // Both directions use UTF-8, so decodeFromBase64(encodeToBase64(s)) returns s.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeFromBase64(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    public static Response buildException(Response.Status status, Logger logger, String message) {
        logger.warning(message);
        // The message is both logged and sent back as a plain UTF-8 text body.
        return Response.status(status).entity(message).type(MediaType.TEXT_PLAIN_TYPE.withCharset("UTF-8")).build();
    }

    public static Response buildExceptionWithoutMessage(Response.Status status, Logger logger, String message) {
        logger.warning(message);
        // The message only goes to the log; the response has the status and no body.
        return Response.status(status).build();
    }
}
