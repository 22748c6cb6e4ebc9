/*
 * Program entry point; main ignores its arguments and returns without doing anything.
 */
package eu.privovia;

public class Main {

    public static void main(String[] args) {
    }
}
