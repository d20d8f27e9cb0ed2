/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.login.pojos;

import lombok.Data;

@Data
public class RequestUserInfo {
    private String id;
    private String name;
}
