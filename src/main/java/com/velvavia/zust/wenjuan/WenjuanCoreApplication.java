/*
 * Boots the Spring application, registering MyBatis mappers from the mapper package, turning on
 * transaction management and plugging WenjuanWebConfigurer into the platform's web and login
 * hooks.
 */
package com.velvavia.zust.wenjuan;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zust.wenjuan.config.WenjuanWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@MapperScan("com.velvavia.zust.wenjuan.mapper")
@EnableVelvaviaWeb(webConfigurer = WenjuanWebConfigurer.class)
@EnableTransactionManagement
public class WenjuanCoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(WenjuanCoreApplication.class, args);
    }
}
