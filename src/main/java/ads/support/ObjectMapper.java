/*
 * Maps one object to another, applied to instances made from a module.
 */
package ads.support;

public interface ObjectMapper {
    Object map(Object object);
}
