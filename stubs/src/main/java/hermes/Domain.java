// Stand-in for HermesJMS: the JMS domain of a destination (queue or topic).
package hermes;

public final class Domain
{
	public static final Domain QUEUE = new Domain( 1 );
	public static final Domain TOPIC = new Domain( 2 );
	public static final Domain UNKNOWN = new Domain( 0 );

	private final int id;

	private Domain( int id )
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
