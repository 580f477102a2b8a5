// Stand-in for the rma.services library (RMA), written from how this project calls it.
package rma.services.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a provider of a service. It does nothing by itself: the
 * registrations are made by resource files.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ServiceProvider
{
    /**
     * @return the service the class provides
     */
    Class<?> service();

    /**
     * @return the lookup folder the class is registered in, empty for the default lookup
     */
    String path() default "";
}
