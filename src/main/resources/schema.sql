-- The tables that Config names; times are epoch milliseconds, 0 for a permanent group.
CREATE TABLE IF NOT EXISTS group_permissions (name VARCHAR(64) NOT NULL, permission VARCHAR(255) NOT NULL, allow BOOLEAN NOT NULL);
CREATE TABLE IF NOT EXISTS group_attributes (name VARCHAR(64) NOT NULL, attribute VARCHAR(64) NOT NULL, value VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS dle_users (uuid VARCHAR(36) NOT NULL PRIMARY KEY, `group` VARCHAR(64) NOT NULL, group_time BIGINT NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS group_sync (uuid VARCHAR(36) NOT NULL, user_group VARCHAR(64) NOT NULL, time BIGINT NOT NULL DEFAULT 0);
