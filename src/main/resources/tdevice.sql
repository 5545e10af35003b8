create table if not exists tdevice (
    deviceid varchar(50) not null primary key,
    devicename varchar(100)
);
