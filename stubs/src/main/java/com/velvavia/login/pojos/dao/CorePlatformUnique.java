/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.login.pojos.dao;

import lombok.Data;

/**
 * Who signs in: the platform, the account there, extra info (JSON) and the user's id.
 */
@Data
public class CorePlatformUnique {
    private String platform;
    private String uniqueId;
    private String info;
    private String userId;
}
