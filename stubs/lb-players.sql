-- Stand-in for the table that LogBlock, another plug-in, creates and fills.
CREATE TABLE IF NOT EXISTS `lb-players` (
	playername VARCHAR(32) NOT NULL PRIMARY KEY,
	firstlogin DATETIME NOT NULL,
	lastlogin DATETIME NOT NULL,
	onlinetime INT NOT NULL
);
