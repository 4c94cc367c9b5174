/*
 * Test step that sends one plain-text email over SMTP with JavaMail, using a subject, body,
 * server, port, credentials, addresses and a timeout held in fields. Each setter stores its value,
 * rewrites the whole step configuration XML and then notifies listeners, while readConfig restores
 * the fields when a stored configuration exists. The same settings are exposed as test step
 * properties, and run expands property expressions in them through the run context before it
 * builds the mail session and message. The timeout field holds milliseconds; measure only decides
 * whether the InMeasures methods convert to and from seconds.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMailTestStep extends WsdlTestStepWithProperties implements
		PropertyExpansionContainer {
	public final static String ICON_NAME = "/send_mail_step.png";

	/**
	 * Each key is used as the element name in the configuration XML, as the test step property
	 * name, and as the bean property name passed to TestStepBeanProperty.
	 */
	private final String subjectKey = "subject";
	private final String messageKey = "message";
	private final String serverKey = "server";
	private final String portKey = "port";
	private final String loginKey = "login";
	private final String passwordKey = "password";
	private final String mailToKey = "mailTo";
	private final String mailFromKey = "mailFrom";
	private final String timeoutKey = "timeout";
	private final String timeoutMeasureKey = "timeout_measure";

	/**
	 * Values stored in measure; with SECONDS_MEASURE the InMeasures methods divide or multiply by
	 * 1000.
	 */
	public static final int MILLISECONDS_MEASURE = 0;
	private static final int SECONDS_MEASURE = 1;
	/**
	 * Upper bound for the stored timeout: 1000000 ms, which shows as 1000 in the seconds measure.
	 */
	private static final int MAX_TIMEOUT_MILLIS = 1000000;

	private static final String DEFAULT_PORT = "25";

	private String subject;
	private String message;
	private String server;
	/**
	 * Port used before any configuration is read, and whenever the stored configuration has no
	 * port entry.
	 */
	private String port = DEFAULT_PORT;
	private String login;
	private String password;
	private String mailTo;
	private String mailFrom;
	private int timeout;
	private int measure;

	/**
	 * Fallback that readConfig uses for missing string entries.
	 */
	private String emptyString = new String("");

	public SendMailTestStep(WsdlTestCase testCase, TestStepConfig config,
			boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);

		if (!forLoadTest) {
			setIcon(UISupport.createImageIcon(ICON_NAME));
		}

		// A step without stored configuration gets one written from the current field values (port
		// 25, timeout 0, measure 0, which is MILLISECONDS_MEASURE); load-test instances skip that
		// write.
		if (config.getConfig() == null) {
			if (!forLoadTest)
				writeConfig();
		} else {
			readConfig();
		}

		// Each string setting becomes a test step property backed by this step's matching bean
		// getter and setter.
		addProperty(new TestStepBeanProperty(subjectKey, false, this,
				subjectKey, this));
		addProperty(new TestStepBeanProperty(messageKey, false, this,
				messageKey, this));
		addProperty(new TestStepBeanProperty(serverKey, false, this, serverKey,
				this));
		addProperty(new TestStepBeanProperty(portKey, false, this, portKey,
				this));
		addProperty(new TestStepBeanProperty(loginKey, false, this, loginKey,
				this));
		addProperty(new TestStepBeanProperty(passwordKey, false, this,
				passwordKey, this));
		addProperty(new TestStepBeanProperty(mailToKey, false, this, mailToKey,
				this));
		addProperty(new TestStepBeanProperty(mailFromKey, false, this,
				mailFromKey, this));
		// Timeout is an int, so its handler formats it as text on read and parses text on write.
		// Text that is not an integer is ignored, and numbers go through setTimeout, so negatives
		// are dropped and large values are capped.
		addProperty(new DefaultTestStepProperty(timeoutKey, false,
				new DefaultTestStepProperty.PropertyHandler() {
					public String getValue(DefaultTestStepProperty property) {
						return String.valueOf(timeout);
					}

					public void setValue(DefaultTestStepProperty property,
							String value) {
						int to;
						try {
							to = Integer.parseInt(value);
						} catch (NumberFormatException e) {
							return;
						}
						setTimeout(to);
					}
				}, this));
	}

	/**
	 * Missing entries fall back to empty strings, port 25, a timeout of 0 and the seconds measure.
	 */
	private void readConfig() {
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(
				((TestStepConfig) getConfig()).getConfig());
		subject = reader.readString(subjectKey, emptyString);
		message = reader.readString(messageKey, emptyString);
		server = reader.readString(serverKey, emptyString);
		port = reader.readString(portKey, DEFAULT_PORT);
		login = reader.readString(loginKey, emptyString);
		password = reader.readString(passwordKey, emptyString);
		mailTo = reader.readString(mailToKey, emptyString);
		mailFrom = reader.readString(mailFromKey, emptyString);
		timeout = reader.readInt(timeoutKey, MILLISECONDS_MEASURE);
		measure = reader.readInt(timeoutMeasureKey, SECONDS_MEASURE);
	}

	/**
	 * Writes every field, not just the one that changed, and replaces the stored configuration;
	 * nothing is stored while the step has no config object.
	 */
	private void writeConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add(subjectKey, subject);
		builder.add(messageKey, message);
		builder.add(serverKey, server);
		builder.add(portKey, port);
		builder.add(loginKey, login);
		builder.add(passwordKey, password);
		builder.add(mailToKey, mailTo);
		builder.add(mailFromKey, mailFrom);
		builder.add(timeoutKey, timeout);
		builder.add(timeoutMeasureKey, measure);
		if (getConfig() != null) {
			((TestStepConfig) getConfig()).setConfig(builder.finish());
		}
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Every string setter uses the same order: keep the old value, assign, persist the full
	 * configuration, then fire the model change and the test step property change with old and new
	 * values. Unlike setTimeout, they fire even when the value is unchanged.
	 */
	public void setSubject(String subject) {
		String oldSubject = this.subject;
		this.subject = subject;
		writeConfig();
		notifyPropertyChanged(subjectKey, oldSubject, subject);
		firePropertyValueChanged(subjectKey, oldSubject, subject);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		String oldMessage = this.message;
		this.message = message;
		writeConfig();
		notifyPropertyChanged(messageKey, oldMessage, message);
		firePropertyValueChanged(messageKey, oldMessage, message);
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		String oldServer = this.server;
		this.server = server;
		writeConfig();
		notifyPropertyChanged(serverKey, oldServer, server);
		firePropertyValueChanged(serverKey, oldServer, server);
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		String oldPort = this.port;
		this.port = port;
		writeConfig();
		notifyPropertyChanged(portKey, oldPort, port);
		firePropertyValueChanged(portKey, oldPort, port);
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		String oldLogin = this.login;
		this.login = login;
		writeConfig();
		notifyPropertyChanged(loginKey, oldLogin, login);
		firePropertyValueChanged(loginKey, oldLogin, login);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		String oldPassword = this.password;
		this.password = password;
		writeConfig();
		notifyPropertyChanged(passwordKey, oldPassword, password);
		firePropertyValueChanged(passwordKey, oldPassword, password);
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		String oldMailTo = this.mailTo;
		this.mailTo = mailTo;
		writeConfig();
		notifyPropertyChanged(mailToKey, oldMailTo, mailTo);
		firePropertyValueChanged(mailToKey, oldMailTo, mailTo);
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		String oldMailFrom = this.mailFrom;
		this.mailFrom = mailFrom;
		writeConfig();
		notifyPropertyChanged(mailFromKey, oldMailFrom, mailFrom);
		firePropertyValueChanged(mailFromKey, oldMailFrom, mailFrom);
	}

	/**
	 * Returns timeout in measure units for example - 30 for seconds, not in
	 * milliseconds
	 */
	public int getTimeoutInMeasures() {
		if (measure == SECONDS_MEASURE) {
			// Integer division drops the remainder, so 2999 ms reads as 2 seconds.
			return timeout / 1000;
		}

		return timeout;
	}

	/**
	 * Checks if in measure units we have enough precision for accurate
	 * displayng the timeout.
	 * 
	 * For example 14500 in milliseconds timeout has enough precision in
	 * milliseconds (14500) and has not in seconds (14)
	 */
	public boolean hasMeasureEnoughPrecision() {
		if (measure == SECONDS_MEASURE) {
			if ((timeout % 1000) == 0) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns a max possible value for timeout in measures
	 */
	public int getMaxTimeoutInMeasures() {
		if (measure == SECONDS_MEASURE) {
			// 1000000 ms gives 1000 seconds.
			return MAX_TIMEOUT_MILLIS / 1000;
		}

		return MAX_TIMEOUT_MILLIS;
	}

	/**
	 * Sets timeout in measures units
	 * 
	 * @param timeout
	 */
	public void setTimeoutInMeasures(int timeout) {
		if (measure == SECONDS_MEASURE) {
			// Seconds are scaled to milliseconds before capping, so 30 becomes 30000 and 2000
			// becomes 2000000, which setTimeout caps at 1000000.
			this.setTimeout(timeout * 1000);
		} else {
			this.setTimeout(timeout);
		}
	}

	/**
	 * Sets timeout in milliseconds
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		int oldTimeout = this.timeout;

		// A negative value is ignored with no change, write or event.
		if (timeout < 0) {
			return;
		}
		
		this.timeout = timeout > MAX_TIMEOUT_MILLIS ? MAX_TIMEOUT_MILLIS
				: timeout;

		// An unchanged result, including a value capped back to the current maximum, skips
		// persisting and all events.
		if (oldTimeout == this.timeout) {
			return;
		}
		
		writeConfig();

		notifyPropertyChanged(timeoutKey, oldTimeout, this.timeout);
		// The property event carries string values, matching the text form that the timeout
		// property handler returns.
		firePropertyValueChanged(timeoutKey, String.valueOf(oldTimeout),
				String.valueOf(this.timeout));
	}

	public int getTimeout() {
		return timeout;
	}

	public int getMeasure() {
		return measure;
	}

	/**
	 * Changing the unit does not rescale the stored milliseconds; only the InMeasures conversions
	 * change. The change is announced under the name measure, which is not a registered test step
	 * property, so no property value event is fired.
	 */
	public void setMeasure(int measure) {
		int oldMeasure = this.measure;
		if (oldMeasure == measure) {
			return;
		}
		
		this.measure = measure;

		writeConfig();

		notifyPropertyChanged("measure", oldMeasure, measure);
	}

	/**
	 * Gathers property expansion references from each registered property, timeout included;
	 * measure has no property and adds nothing.
	 */
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> list = new ArrayList<PropertyExpansion>();

		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				subjectKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				messageKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				serverKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				portKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				loginKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				passwordKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				mailToKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				mailFromKey));
		list.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this,
				timeoutKey));

		return list.toArray(new PropertyExpansion[list.size()]);
	}

	public TestStepResult run(TestCaseRunner runner, TestCaseRunContext context) {
		// license check
		if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult(this);
		result.startTimer();

		// Required settings are checked on their raw values before expansion, so a value that
		// expands to empty text still passes. The first missing one ends the run as FAILED with a
		// message naming it.
		if (StringUtils.isNullOrEmpty(server)) {
			result.addMessage(buildMissingParameterMessage("Server"));
			result.setStatus(TestStepStatus.FAILED);
			return result;
		}

		if (StringUtils.isNullOrEmpty(port)) {
			result.addMessage(buildMissingParameterMessage("Port"));
			result.setStatus(TestStepStatus.FAILED);
			return result;
		}

		if (StringUtils.isNullOrEmpty(mailTo)) {
			result.addMessage(buildMissingParameterMessage("To"));
			result.setStatus(TestStepStatus.FAILED);
			return result;
		}

		if (StringUtils.isNullOrEmpty(mailFrom)) {
			result.addMessage(buildMissingParameterMessage("From"));
			result.setStatus(TestStepStatus.FAILED);
			return result;
		}

		// Authentication is skipped only when both login and password are empty; supplying either
		// one turns it on.
		boolean anonymousSend = StringUtils.isNullOrEmpty(login)
				&& StringUtils.isNullOrEmpty(password);

		Properties props = new Properties();
		props.put("mail.smtp.host", context.expand(server));
		props.put("mail.smtp.port", context.expand(port));
		// A timeout of 0 leaves all three SMTP timeouts unset; a positive value in milliseconds
		// applies to connecting, reading and writing alike.
		if (timeout > 0) {
			props.put("mail.smtp.connectiontimeout", Integer.toString(timeout));
			props.put("mail.smtp.timeout", Integer.toString(timeout));
			props.put("mail.smtp.writetimeout", Integer.toString(timeout));
		}

		if (!anonymousSend) {
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.user", context.expand(login));
		}

		try {
			Session session = null;
			if (!anonymousSend) {
				// The authenticator receives the expanded credentials, and JavaMail asks it for
				// them when the server requires a login.
				Authenticator auth = new SMTPAuthenticator(
						context.expand(login), context.expand(password));
				session = Session.getInstance(props, auth);
			} else {
				session = Session.getInstance(props, null);
			}

			MimeMessage msg = new MimeMessage(session);
			msg.setHeader("X-Mailer", "soapUI EMail TestStep");
			msg.setSentDate(new Date());
			msg.setText(context.expand(message));
			msg.setSubject(context.expand(subject));
			msg.setFrom(new InternetAddress(context.expand(mailFrom)));

			msg.setRecipients(Message.RecipientType.TO,
					context.expand(mailTo).replaceAll("\\s*[,;]\\s*", ","));

			Transport.send(msg);
			result.setStatus(TestStepStatus.OK);
		} catch (AuthenticationFailedException ex) {
			result.addMessage("Authentication failed. Invalid Login or Password.");
			result.setStatus(TestStepStatus.FAILED);
		} catch (SendFailedException ex) {
			// After an anonymous send is rejected, only a hint to use credentials is recorded; the
			// exception is neither logged nor attached to the result.
			if (anonymousSend) {
				result.addMessage("Send failed for anonymous user. Try with authentication");
			} else {
				SoapUI.logError(ex);
				result.setError(ex);
			}
			result.setStatus(TestStepStatus.FAILED);
		} catch (Exception e) {
			SoapUI.logError(e);
			result.setError(e);
			result.setStatus(TestStepStatus.FAILED);
		}

		result.stopTimer();
		return result;
	}

	/**
	 * Produces text such as: Parameter "Server" may not be null or empty.
	 */
	private String buildMissingParameterMessage(String name) {
		return new StringBuilder().append("Parameter \"").append(name)
				.append("\" may not be null or empty").toString();
	}

	/**
	 * Hands the credentials to JavaMail with both values trimmed, so leading and trailing spaces
	 * in the login or password are never sent.
	 */
	class SMTPAuthenticator extends Authenticator {
		private String username;
		private String password;

		public SMTPAuthenticator(String username, String password) {
			this.username = username.trim();
			this.password = password.trim();
		}

		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}
}
