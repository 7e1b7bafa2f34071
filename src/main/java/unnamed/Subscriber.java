/*
 * One subscriber row: its numeric id and its displayed name.
 */
package unnamed;

public class Subscriber {
    public int id;
    public String user_name;
}
