/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.message.pojos;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserChannel {
    private String user;
    private String channel;
}
