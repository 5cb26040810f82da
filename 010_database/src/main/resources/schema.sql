-- The console's tables, created by the server in a new database (Derby).
-- One statement per ';'. Ids and dates that the code reads with getLong are BIGINT,
-- counts and flags read with getInt are INTEGER.

-- 002 log manager: the log file registry and its test table (whose id one insert gives
-- as a number and the other as the text '2', so it is text)
CREATE TABLE BC_WA_LOG_LNDSCP (
    S_NAME VARCHAR(255),
    L_NAME VARCHAR(255),
    PRODUCT_NAME VARCHAR(255),
    PRODUCT_SID VARCHAR(255),
    PRODUCT_INST_NBR VARCHAR(255),
    SLP_ID BIGINT
);
CREATE TABLE BC_WA_LOG_MAININST (
    MAIN_INSTANCE_NAME VARCHAR(255),
    SLP_ID BIGINT,
    MI_ID BIGINT
);
CREATE TABLE BC_WA_LOG_COMP (
    COMPONENT_NAME VARCHAR(255),
    MI_ID BIGINT,
    C_ID BIGINT
);
CREATE TABLE BC_WA_LOG_INSTANCE (
    INSTANCE_ID VARCHAR(255),
    C_ID BIGINT,
    I_ID BIGINT
);
CREATE TABLE BC_WA_LOG_POOL (
    HOSTNAME VARCHAR(255),
    FILENAME VARCHAR(1024),
    I_ID BIGINT,
    C_ID BIGINT,
    MI_ID BIGINT,
    SLP_ID BIGINT,
    DISPLAYED_TIME BIGINT,
    HISTORYFLAG CHAR(1)
);
CREATE TABLE LOG_FILE_LNDSCP (
    S_NAME VARCHAR(255),
    L_NAME VARCHAR(255),
    PRODUCT_NAME VARCHAR(255),
    PRODUCT_SID VARCHAR(255),
    PRODUCT_INST_NBR VARCHAR(255),
    SLP_ID VARCHAR(20)
);
