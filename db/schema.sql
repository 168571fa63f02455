-- The ebuilders database: the tables and columns that the three reports read.
CREATE DATABASE IF NOT EXISTS ebuilders CHARACTER SET utf8mb4;
USE ebuilders;

CREATE TABLE IF NOT EXISTS inventory (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    quantity INT NOT NULL,
    unitPrice DECIMAL(10, 2) NOT NULL,
    supplier VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS teams (
    id INT AUTO_INCREMENT PRIMARY KEY,
    manager_id INT
);

CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    surname VARCHAR(255) NOT NULL,
    email VARCHAR(255),
    team_id INT
);

CREATE TABLE IF NOT EXISTS status (
    id INT AUTO_INCREMENT PRIMARY KEY,
    status_name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS projects (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    startDate DATE,
    endDate DATE,
    status_id INT,
    team_id INT,
    valuation DECIMAL(12, 2)
);

CREATE TABLE IF NOT EXISTS tasks (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    project_id INT
);

CREATE TABLE IF NOT EXISTS task_inventory (
    task_id INT NOT NULL,
    inventory_id INT NOT NULL,
    quantity INT NOT NULL,
    value DECIMAL(12, 2) NOT NULL
);
