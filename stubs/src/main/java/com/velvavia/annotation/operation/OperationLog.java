/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.annotation.operation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * After the handler runs, its title, subject and the operator's name are written to the log.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationLog {
    String title();

    String subject();
}
