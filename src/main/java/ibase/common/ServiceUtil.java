package ibase.common;

/**
 * The helpers of the older API version; they are those of {@link ibase.common.v2.ServiceUtil}.
 */
public class ServiceUtil extends ibase.common.v2.ServiceUtil {
}
