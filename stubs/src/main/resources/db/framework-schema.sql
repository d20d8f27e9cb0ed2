-- Stand-in for the maker's framework: the tables of its process log and system settings.
CREATE TABLE IF NOT EXISTS core_log_process (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    title       VARCHAR(255),
    total       INT,
    success     INT,
    result_file VARCHAR(500),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS core_config_system (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    config_val  VARCHAR(1000),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);
