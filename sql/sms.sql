-- The outbox table as the SMS daemon (Gammu SMSD or alike) reads it: only its ID and the columns
-- that DBDataSMS.insertOutBox writes. CreatorID may be NULL, as it is for parents' SMS.
CREATE DATABASE IF NOT EXISTS sms;
USE sms;

CREATE TABLE outbox (
	ID INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DestinationNumber VARCHAR(20) NOT NULL,
	TextDecoded TEXT NOT NULL,
	CreatorID TEXT,
	SendingDateTime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);
