/*
 * Builds a string value from a custom template: the template is parsed into literal text and
 * generator calls, and each call's output is appended to the result in template order.
 * prepareProviders runs CustomStringParser over the stored template, and buildProviders turns each
 * parsed item into a provider. A literal becomes a constant provider. A call becomes a generator
 * made by DataGeneratorProviderFactory from that generator's default descriptor plus properties
 * filled from the call's parameters. The providers are cached in generatedValues and built again
 * only while that list is null or empty. Both value methods go through concatenateValues, which
 * returns failures as text instead of throwing.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CustomStringPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomStringGeneratedValueProvider extends BaseParrotProvider implements GeneratedDataValue
{
	/**
	 * Holds the template text (read through getValue) that prepareProviders parses on every call.
	 */
	private CustomStringProperties properties;
	/**
	 * Cached providers in template order; null until the first successful build, and replaced only
	 * while null or empty, so a template yielding no items is rebuilt on each call.
	 */
	private ArrayList<GeneratedDataValue> generatedValues;

	/**
	 * Default setup for a custom-string generator: no tab, no repetitions, values not repeated,
	 * and an empty template.
	 */
	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor generatorDescriptor = new GeneratorDescriptor();
		generatorDescriptor.setTab(null);
		generatorDescriptor.setType(GeneratorType.customString);
		generatorDescriptor.setRepetitionCount(0);
		generatorDescriptor.setRepeatValues(false);
		CustomStringProperties props = new CustomStringProperties();
		props.setValue("");
		generatorDescriptor.setProperties(props);
		return generatorDescriptor;
	}

	public CustomStringGeneratedValueProvider(CustomStringProperties properties)
	{
		this.properties = properties;
	}

	/**
	 * Maps each parsed item, in order, to one provider, so the output list order is the
	 * concatenation order. Any bad name, wrong parameter count or unparsable parameter throws, and
	 * the caller turns the exception into an error message.
	 */
	private ArrayList<GeneratedDataValue> buildProviders(ArrayList<CustomStringParser.ItemDescriptor> descriptors) throws Exception
	{
		ArrayList<GeneratedDataValue> genValues = new ArrayList<GeneratedDataValue>();
		for (CustomStringParser.ItemDescriptor descriptor : descriptors) {
			switch (descriptor.getType()) {
				case StringConstant:
					genValues.add(new ConstantStringValueProvider(descriptor.getConstValue()));
					break;
				case FuncCallPlusStringConstant:
				case FuncCall:
					// The function name is upper-cased before the lookup, so differently cased
					// spellings of the same name reach the same key; a null result means no
					// generator matches.
					GeneratorType tp = GeneratorType.getValueByCustomStringValue(descriptor.getFuncName().toUpperCase());
					if (tp == null)
					{
						throw new Exception("Incorrect provider name (" + descriptor.getFuncName() + ").");
					}
					switch (tp) {
						case bool:
							ArrayList<String> params = descriptor.getFuncParams();
							// Rejects a missing list or more than one parameter; the first
							// parameter, upper-cased, chooses the boolean view type.
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for boolean provider");
							}
							GeneratorDescriptor lGeneratorDescriptor = BooleanGeneratedValueProvider.getDefaultDescriptor();
							BooleanProperties lProperties = new BooleanProperties();
							BooleanGeneratedValueProvider.BooleanViewType lBooleanViewType = BooleanGeneratedValueProvider.getBooleanViewTypeForDisplayString(params.get(0).toUpperCase());
							lProperties.setViewType(lBooleanViewType);
							lGeneratorDescriptor.setProperties(lProperties);
							genValues.add(DataGeneratorProviderFactory.getInstance(lGeneratorDescriptor));
							break;
						case city:
							GeneratorDescriptor generatorDescriptor = CityGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// City takes no parameters: any non-empty list is rejected, while a
							// null list is accepted.
							if ((params != null) && (params.size() > 0))
							{
								throw new Exception("Incorrect number of parameters for City provider");
							}
							CityProperties cityProps = new CityProperties();
							generatorDescriptor.setProperties(cityProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case compAddress:
							generatorDescriptor = ComputerAddressGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for Computer address provider");
							}
							ComputerAddressProperties cAProps = new ComputerAddressProperties();
							// valueOf needs the exact enum constant name, so a misspelt or
							// differently cased address kind throws IllegalArgumentException.
							cAProps.setAddress(ComputerAddressGeneratedValueProvider.ComputerAddress.valueOf(params.get(0)));
							generatorDescriptor.setProperties(cAProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case country:
							generatorDescriptor = CountryGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							if ((params != null) && (params.size() > 0))
							{
								throw new Exception("Incorrect number of parameters for Country provider");
							}
							CountryProperties countryProps = new CountryProperties();
							generatorDescriptor.setProperties(countryProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case dateTime:
							generatorDescriptor = DateTimeGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Expects eight parameters in order: min date, max date, output
							// format, sequential flag, then step days, hours, minutes and seconds.
							if (params.size() != 8)
							{
								throw new Exception("Incorrect param count for Date/Time provider");
							}
							DateTimeProperties dTProps = new DateTimeProperties();
							// substring(1, length - 1) drops the first and last character of the
							// parameter before parsing it with DATE_TIME_FORMAT_FOR_MACRO; a
							// ParseException here aborts the whole build.
							Date minDate = CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse(params.get(0).substring(1, params.get(0).length() - 1));
							Date maxDate = CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse(params.get(1).substring(1, params.get(1).length() - 1));
							Calendar minCal = Calendar.getInstance();
							Calendar maxCal = Calendar.getInstance();
							minCal.setTime(minDate);
							dTProps.setMinDate(minCal);
							maxCal.setTime(maxDate);
							dTProps.setMaxDate(maxCal);
							dTProps.setCustomFormat(params.get(2).substring(1, params.get(2).length() - 1));
							// The format setting is fixed to custom, alongside the custom format
							// text taken from the third parameter with its first and last
							// characters removed.
							dTProps.setFormat(DateSetting.formatCustom);
							// parseBoolean yields true only for "true" in any case; any other text
							// gives false rather than an error.
							dTProps.setSequent(parseBoolean(params.get(3)));
							dTProps.setStepDays(parseInt(params.get(4)));
							dTProps.setStepHours(parseInt(params.get(5)));
							dTProps.setStepMins(parseInt(params.get(6)));
							dTProps.setStepSeconds(parseInt(params.get(7)));
							generatorDescriptor.setProperties(dTProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case email:
							generatorDescriptor = EmailGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							if ((params != null) && (params.size() > 0))
							{
								throw new Exception("Incorrect number of parameters for Email provider");
							}
							EmailProperties emailProps = new EmailProperties();
							generatorDescriptor.setProperties(emailProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case guid:
							generatorDescriptor = UuidGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							if ((params != null) && (params.size() > 0))
							{
								throw new Exception("Incorrect number of parameters for Guid provider");
							}
							GuidProperties guidProps = new GuidProperties();
							generatorDescriptor.setProperties(guidProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case integer:
							generatorDescriptor = IntegerGeneratedValueProviderInternal.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Expects min, max, sequential flag and step, in that order:
							// parameters "1", "100", "true", "5" give a sequential generator from
							// 1 to 100 stepping by 5.
							if (params.size() != 4)
							{
								throw new Exception("Incorrect param count for Integer provider");
							}
							IntegerProperties iProps = new IntegerProperties();
							iProps.setMin(parseLong(params.get(0)));
							iProps.setMax(parseLong(params.get(1)));
							iProps.setSequent(parseBoolean(params.get(2)));
							iProps.setStep(parseLong(params.get(3)));
							generatorDescriptor.setProperties(iProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case name:
							generatorDescriptor = NameGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Exactly two parameters, a gender and a name type, each of which must
							// match its enum constant name exactly.
							if (params.size() != 2)
							{
								throw new Exception("Incorrect param count for Name provider");
							}
							NameProperties nameProps = new NameProperties();
							nameProps.setGender(NameGender.Gender.valueOf(params.get(0)));
							nameProps.setNameType(NameValueConsistency.NameType.valueOf(params.get(1)));
							generatorDescriptor.setProperties(nameProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case phone:
							generatorDescriptor = PhoneNumberGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Rejects a missing list or more than one parameter; the first
							// parameter is stored as the phone number template without further
							// checks.
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for Phone numbers provider");
							}
							PhoneNumberProperties lPhoneNumberProperties = new PhoneNumberProperties();
							lPhoneNumberProperties.setPhoneNumberTemplate(params.get(0));
							generatorDescriptor.setProperties(lPhoneNumberProperties);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case real:
							generatorDescriptor = RealGeneratedValueProviderInternal.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Expects min, max, sequential flag, step and decimal digits: "0",
							// "1", "false", "0.5", "2" give a range of 0 to 1, step 0.5, with two
							// digits after the point.
							if (params.size() != 5)
							{
								throw new Exception("Incorrect param count for Real numbers provider.");
							}
							RealProperties rProps = new RealProperties();
							rProps.setMin(parseDouble(params.get(0)));
							rProps.setMax(parseDouble(params.get(1)));
							rProps.setSequent(parseBoolean(params.get(2)));
							rProps.setDecimalDigitsAfterPoint(parseInt(params.get(4)));
							rProps.setStep(parseDouble(params.get(3)));
							generatorDescriptor.setProperties(rProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case ssn:
							generatorDescriptor = SSNDataGeneratorProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for SSN codes provider");
							}
							SSNProperties ssnProps = new SSNProperties();
							ssnProps.setCountry(params.get(0).toUpperCase());
							// The upper-cased parameter must equal the first entry of
							// COUNTRY_NAME, so only that one country is accepted.
							if (!ssnProps.getCountry().equals(SSNDataGeneratorProvider.COUNTRY_NAME[0]))
							{
								throw new Exception("Incorrect parameter for SSN codes provider");
							}
							generatorDescriptor.setProperties(ssnProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case state:
							generatorDescriptor = StateGeneratedValueProvider.getDefaultDescriptor();
							StateProperties stateProps = new StateProperties();
							params = descriptor.getFuncParams();
							// Rejects a missing list or more than one parameter; the first
							// parameter must be FULL or ABBREVIATED, compared case-insensitively.
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for state provider");
							}
							String stateFormat = params.get(0).toUpperCase();
							if (stateFormat.equals("FULL"))
							{
								stateProps.setFormat(StateProviderSettings.StateFormat.Full);
							}
							else if (stateFormat.equals("ABBREVIATED"))
							{
								stateProps.setFormat(StateProviderSettings.StateFormat.Abbreviated);
							}
							else
							{
								throw new Exception("Cann't parse param for state provider.");
							}
							// The state country is always set to the first entry of COUNTRY_LIST;
							// the template cannot choose it.
							stateProps.setCountry(StateGeneratedValueProvider.COUNTRY_LIST[0]);
							generatorDescriptor.setProperties(stateProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case address:
							generatorDescriptor = StreetGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Address takes no parameters: any non-empty list is rejected, while a
							// null list is accepted.
							if ((params != null) && (params.size() > 0))
							{
								throw new Exception("Incorrect number of parameters for Address provider");
							}
							StreetProperties streetProps = new StreetProperties();
							generatorDescriptor.setProperties(streetProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case string:
							generatorDescriptor = PasswordGeneratedValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// String calls are served by the password generator and need six
							// parameters: min length, max length, then the flags for digits,
							// letters, punctuation and spaces.
							if (params.size() != 6)
							{
								throw new Exception("Incorrect param count for String generator provider");
							}
							PasswordProperties stringProps = new PasswordProperties();
							stringProps.setMinCharacterCount(parseInt(params.get(0)));
							stringProps.setMaxCharacterCount(parseInt(params.get(1)));
							// Each flag is checked with isValidBoolean first, so text such as
							// "yes" is rejected with a named error instead of quietly becoming
							// false through parseBoolean.
							if (!isValidBoolean(params.get(2)))
							{
								throw new Exception("String provider param \"Use digits\" is incorrect");
							}
							stringProps.setUseDigits(parseBoolean(params.get(2)));
							if (!isValidBoolean(params.get(3)))
							{
								throw new Exception("String provider param \"Use letters\" is incorrect");
							}
							stringProps.setUseLetters(parseBoolean(params.get(3)));
							if (!isValidBoolean(params.get(4)))
							{
								throw new Exception("String provider param \"Use punctuation\" is incorrect");
							}
							stringProps.setUsePunctuationMarks(parseBoolean(params.get(4)));
							if (!isValidBoolean(params.get(5)))
							{
								throw new Exception("String provider param \"Use spaces\" is incorrect");
							}
							stringProps.setUseSpaces(parseBoolean(params.get(5)));
							generatorDescriptor.setProperties(stringProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case ukPostCode:
							generatorDescriptor = UKPostCodeValueProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Rejects a missing list or more than one parameter; the first
							// parameter is stored as the post code template.
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for UK post codes provider");
							}
							UKPostCodesProperties usPCProps = new UKPostCodesProperties();
							usPCProps.setPostCodeTemplate(params.get(0));
							generatorDescriptor.setProperties(usPCProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case usZipCode:
							generatorDescriptor = USZipCodeDataGeneratorProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Rejects a missing list or more than one parameter; the first
							// parameter is stored unchecked as the zip code format.
							if ((params == null) || (params.size() > 1))
							{
								throw new Exception("Incorrect number of parameters for US Zip codes provider");
							}
							USZipCodeProperties usZCProps = new USZipCodeProperties();
							usZCProps.setFormat(params.get(0));
							generatorDescriptor.setProperties(usZCProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						case valueFromSet:
							generatorDescriptor = ValueFromSetDataGeneratorProvider.getDefaultDescriptor();
							params = descriptor.getFuncParams();
							// Needs at least one value plus a trailing flag: "red", "green",
							// "true" give the set {red, green} taken in sequence.
							if (params.size() < 2)
							{
								throw new Exception("Not enough params for Value from Set provider");
							}
							ValueFromSetProperties vFSProps = new ValueFromSetProperties();
							// the last parameter tells whether values are taken in sequence
							String sequence = params.get(params.size() - 1).toUpperCase();
							boolean seq;
							// The flag is compared after upper-casing, so "true" and "True" both
							// count; anything other than TRUE or FALSE is rejected.
							if (sequence.equals("TRUE"))
							{
								seq = true;
							}
							else
							{
								if (sequence.equals("FALSE"))
								{
									seq = false;
								}
								else
								{
									throw new Exception("Incorrect last param.");
								}
							}
							vFSProps.setSequence(seq);
							// Copies every parameter except the last (the flag) into the value
							// set, keeping their order.
							String[] strings = new String[params.size() - 1];
							for (int m = 0; m < params.size() - 1; m++)
							{
								strings[m] = params.get(m);
							}
							vFSProps.setStrings(strings);
							generatorDescriptor.setProperties(vFSProps);
							genValues.add(DataGeneratorProviderFactory.getInstance(generatorDescriptor));
							break;
						// Reached by a generator type that the lookup knows but that has no case
						// here.
						default:
							throw new Exception("Incorrect parser naming.");
					}
					break;
				// Parsed item types other than a literal or the two call forms are rejected.
				default:
					throw new Exception("Incorrect parser state");
			}
		}
		return genValues;
	}

	/**
	 * Parses via the Long string constructor, which throws NumberFormatException on non-numeric
	 * text such as "10a".
	 */
	private long parseLong(String s)
	{
		return new Long(s);
	}

	/**
	 * Parses via the Integer string constructor; text that is not an int, or is out of int range,
	 * throws NumberFormatException.
	 */
	private int parseInt(String s)
	{
		return new Integer(s);
	}

	/**
	 * Never throws: text other than "true" in any case gives false.
	 */
	private boolean parseBoolean(String s)
	{
		return new Boolean(s);
	}

	/**
	 * Accepts exactly "true" or "false" in any letter case, so values such as "1" or "yes" fail.
	 */
	private boolean isValidBoolean(String s)
	{
		return (s.toUpperCase().equals("TRUE")) || (s.toUpperCase().equals("FALSE"));
	}

	/**
	 * Parses via the Double string constructor, which throws NumberFormatException on unparsable
	 * text.
	 */
	private double parseDouble(String s)
	{
		return new Double(s);
	}

	/**
	 * Outcome of preparing providers: a success flag plus the exception message when preparation
	 * failed.
	 */
	private class ProvidersPreparingResults
	{
		boolean success;
		String errorMessage;
	}

	/**
	 * The template is parsed again on every call, even when the provider cache is filled, so a
	 * syntax error is still reported later. The cache is assigned only after buildProviders
	 * returns, so a failed build leaves the previous list in place.
	 */
	public ProvidersPreparingResults prepareProviders()
	{
		ProvidersPreparingResults result = new ProvidersPreparingResults();
		result.success = true;
		try {
			CustomStringParser parser = new CustomStringParser(properties.getValue());
			ArrayList<CustomStringParser.ItemDescriptor> descriptors = parser.handleFormatterString();
			if ((generatedValues == null) || (generatedValues.size() == 0))
			{
				generatedValues = buildProviders(descriptors);
			}
		}
		catch (Exception e)
		{
			result.success = false;
			result.errorMessage = e.getMessage();
		}
		return result;
	}

	/**
	 * A preparation failure is returned as the bare error message in place of a value. An
	 * exception from any provider while generating becomes "#Error:" + message + "#", and the text
	 * appended before it is discarded.
	 */
	private String concatenateValues()
	{
		ProvidersPreparingResults preparingResults = prepareProviders();
		if (!preparingResults.success)
		{
			return preparingResults.errorMessage;
		}
		try
		{
			StringBuilder resBuilder = new StringBuilder();
			for (GeneratedDataValue genValue : generatedValues)
			{
				resBuilder.append(genValue.getValue());
			}
			return resBuilder.toString();
		}
		catch (Exception e)
		{
			return "#Error:" + e.getMessage() + "#";
		}
	}
	/**
	 * Passes the freshly built concatenation through the inherited getNextValue, unlike
	 * getNewValue, which returns it directly.
	 */
	@Override
	public String getValue()
	{
		return getNextValue(concatenateValues());
	}

	/**
	 * Returns a new value.
	 */
	@Override
	public String getNewValue()
	{
		// Returns the concatenation without passing it through getNextValue.
		return concatenateValues();
	}
}
