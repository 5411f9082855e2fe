-- PathRunner database read by CacheDBLoader: a test case per name and vuiId, and its name,value data.
CREATE DATABASE IF NOT EXISTS PathRunner;
USE PathRunner;

CREATE TABLE IF NOT EXISTS TestCase (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    vuiId VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS TestCaseData (
    testCaseId BIGINT NOT NULL,
    name VARCHAR(255) NOT NULL,
    value VARCHAR(255)
);

CREATE USER IF NOT EXISTS 'pathrunner'@'localhost' IDENTIFIED BY 'DB_PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON PathRunner.* TO 'pathrunner'@'localhost';
