package eu.privovia.export.dao;

/**
 * The token the login server returns for a user name and password; it is sent back as it came
 * with each later call.
 */
public class Login_Token {
}
