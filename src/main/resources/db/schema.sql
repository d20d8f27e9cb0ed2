CREATE TABLE IF NOT EXISTS core_user (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    no          VARCHAR(64),
    names       VARCHAR(255),
    phone       VARCHAR(32),
    password    VARCHAR(255),
    sex         INT,
    source      VARCHAR(32),
    type_id     VARCHAR(32),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);
-- a database made before the password column
ALTER TABLE core_user ADD COLUMN IF NOT EXISTS password VARCHAR(255) AFTER phone;

CREATE TABLE IF NOT EXISTS wjdc_questionnaires (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    title       VARCHAR(255),
    content     TEXT,
    pics        TEXT,
    start_time  DATETIME,
    end_time    DATETIME,
    submit_tips VARCHAR(1000),
    user_id     VARCHAR(64),
    type        VARCHAR(32),
    status      VARCHAR(32),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS wjdc_questionnaires_question (
    id                VARCHAR(64) NOT NULL PRIMARY KEY,
    questionnaires_id VARCHAR(64),
    content           TEXT,
    type              VARCHAR(32),
    type_ext          VARCHAR(32),
    `options`         LONGTEXT,
    sort              INT,
    is_bt             INT NOT NULL DEFAULT 0,
    relevancy_type    VARCHAR(32),
    is_deleted        INT NOT NULL DEFAULT 0,
    create_time       DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS wjdc_question_relevancy (
    id                    VARCHAR(64) NOT NULL PRIMARY KEY,
    question_id           VARCHAR(64),
    relevancy_question_id VARCHAR(64),
    `options`             LONGTEXT,
    questionnaires_id     VARCHAR(64),
    is_deleted            INT NOT NULL DEFAULT 0,
    create_time           DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS wjdc_user_questionnaires (
    id                VARCHAR(64) NOT NULL PRIMARY KEY,
    answer_sheet      LONGTEXT,
    user_id           VARCHAR(64),
    questionnaires_id VARCHAR(64),
    `status`          VARCHAR(32),
    is_deleted        INT NOT NULL DEFAULT 0,
    create_time       DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS core_area_province (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(255),
    pinyin      VARCHAR(255),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS core_area_city (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(255),
    pinyin      VARCHAR(255),
    parent      VARCHAR(64),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS core_area_district (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(255),
    pinyin      VARCHAR(255),
    parent      VARCHAR(64),
    is_deleted  INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);
