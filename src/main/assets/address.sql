-- The province/city database of AddressDbHelper: one statement a line, then its ? values, tab-separated.
CREATE TABLE province (_id INTEGER PRIMARY KEY, code TEXT, name TEXT)
CREATE TABLE city (_id INTEGER PRIMARY KEY, code TEXT, citycode TEXT, name TEXT)
INSERT INTO province (code, name) VALUES (?, ?)	110000	北京市
INSERT INTO province (code, name) VALUES (?, ?)	310000	上海市
INSERT INTO province (code, name) VALUES (?, ?)	330000	浙江省
INSERT INTO province (code, name) VALUES (?, ?)	440000	广东省
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	110000	110100	北京市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	310000	310100	上海市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	330000	330100	杭州市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	330000	330200	宁波市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	440000	440100	广州市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	440000	440300	深圳市
INSERT INTO city (code, citycode, name) VALUES (?, ?, ?)	440000	440400	珠海市
