/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web;

import com.velvavia.web.service.VelvaviaWebConfigurer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Makes the class a Spring Boot application that also scans the framework's packages.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@SpringBootApplication(scanBasePackages = "com.velvavia")
public @interface EnableVelvaviaWeb {
    Class<? extends VelvaviaWebConfigurer> webConfigurer();
}
