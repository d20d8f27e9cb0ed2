/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class IdDTO {
    @NotEmpty(message = "id不能为空")
    private String id;
}
