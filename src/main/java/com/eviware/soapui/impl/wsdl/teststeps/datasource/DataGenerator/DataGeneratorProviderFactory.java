/*
 * Maps a generator descriptor to a ready value provider: the switch picks the provider class by
 * the descriptor's type, casts the descriptor's properties to the matching properties class and
 * passes them to that provider, then copies the descriptor's repetition count and repeat-values
 * flag onto the new provider. Callers get the result only as a GeneratedDataValue, so the concrete
 * class is chosen entirely here. A generator type with no case here makes the method return null.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * {@link DataGeneratorProviderFactory} - creator of
 * {@link GeneratedDataValue}
 * 
 */
public class DataGeneratorProviderFactory {
	/**
	 * Static method which takes {@link GeneratorDescriptor} and depending on
	 * {@link GeneratorType} returns corresponding
	 * {@link GeneratedDataValue}
	 * 
	 * @param _descriptor
	 *            - {@link GeneratorDescriptor} containing
	 *            {@link GeneratorType} and {@link AdditionalProperties}.
	 * @return instance of {@link GeneratedDataValue} corresponding to input
	 *         value, or null for an unknown type.
	 */
	static public GeneratedDataValue getInstance(GeneratorDescriptor _descriptor) {
		// Switching on the enum throws NullPointerException if the descriptor's type is null; a
		// non-null type with no matching case leaves the switch and reaches the null return at the
		// end.
		switch (_descriptor.getType()) {
		case integer:
			// Integer values are always built with decimal radix; min, max, the sequent flag and
			// step come from the properties, which must be IntegerProperties or the cast throws
			// ClassCastException, as with every cast in this switch.
			IntegerGeneratedValueProviderInternal provider = new IntegerGeneratedValueProviderInternal(
					((IntegerProperties) _descriptor.getProperties()).getMin(),
					((IntegerProperties) _descriptor.getProperties()).getMax(),
					IntegerGeneratedValueProviderInternal.Radix.Decimal,
					((IntegerProperties) _descriptor.getProperties())
							.isSequent(),
					((IntegerProperties) _descriptor.getProperties()).getStep());
			// Each branch applies the same two descriptor settings after construction, so the
			// provider is returned already configured with its repetition count and repeat-values
			// flag.
			provider.setIterationCount(_descriptor.getRepetitionCount());
			provider.setRepeatValues(_descriptor.isRepeatValues());
			return provider;
		case real:
			// Real values take the same min, max, sequent and step settings as integers, plus the
			// number of decimal digits after the point.
			RealGeneratedValueProviderInternal realProvider = new RealGeneratedValueProviderInternal(
					((RealProperties) _descriptor.getProperties()).getMin(),
					((RealProperties) _descriptor.getProperties()).getMax(),
					((RealProperties) _descriptor.getProperties()).isSequent(),
					((RealProperties) _descriptor.getProperties()).getStep(),
					((RealProperties) _descriptor.getProperties())
							.getDecimalDigitsAfterPoint());
			realProvider.setIterationCount(_descriptor.getRepetitionCount());
			realProvider.setRepeatValues(_descriptor.isRepeatValues());
			return realProvider;
		case string:
			// The string type is served by the password provider, which receives the whole
			// PasswordProperties object rather than single values.
			PasswordGeneratedValueProvider provider2 = new PasswordGeneratedValueProvider(
					(PasswordProperties) _descriptor.getProperties());
			provider2.setIterationCount(_descriptor.getRepetitionCount());
			provider2.setRepeatValues(_descriptor.isRepeatValues());
			return provider2;
		case email:
			// Email is built without properties, so only the repetition settings from the
			// descriptor shape it; the city, GUID and country branches follow the same pattern.
			EmailGeneratedValueProvider emailProvider = new EmailGeneratedValueProvider();
			emailProvider.setIterationCount(_descriptor.getRepetitionCount());
			emailProvider.setRepeatValues(_descriptor.isRepeatValues());
			return emailProvider;
		case name:
			NameGeneratedValueProvider nameProvider = new NameGeneratedValueProvider(
					(NameProperties) _descriptor.getProperties());
			nameProvider.setIterationCount(_descriptor.getRepetitionCount());
			nameProvider.setRepeatValues(_descriptor.isRepeatValues());
			return nameProvider;
		case dateTime:
			DateTimeGeneratedValueProvider dateTimeProvider = new DateTimeGeneratedValueProvider(
					(DateTimeProperties) _descriptor.getProperties());
			dateTimeProvider.setIterationCount(_descriptor.getRepetitionCount());
			dateTimeProvider.setRepeatValues(_descriptor.isRepeatValues());
			return dateTimeProvider;
		case address:
			StreetGeneratedValueProvider streetProvider = new StreetGeneratedValueProvider(
					(StreetProperties) _descriptor.getProperties());
			streetProvider.setIterationCount(_descriptor.getRepetitionCount());
			streetProvider.setRepeatValues(_descriptor.isRepeatValues());
			return streetProvider;
		case phone:
			PhoneNumberGeneratedValueProvider phoneNumberProvider = new PhoneNumberGeneratedValueProvider(
					(PhoneNumberProperties) _descriptor.getProperties());
			phoneNumberProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			phoneNumberProvider.setRepeatValues(_descriptor.isRepeatValues());
			return phoneNumberProvider;
		case bool:
			BooleanGeneratedValueProvider booleanProvider = new BooleanGeneratedValueProvider(
					(BooleanProperties) _descriptor.getProperties());
			booleanProvider.setIterationCount(_descriptor.getRepetitionCount());
			booleanProvider.setRepeatValues(_descriptor.isRepeatValues());
			return booleanProvider;
		case compAddress:
			ComputerAddressGeneratedValueProvider computerAddressProvider = new ComputerAddressGeneratedValueProvider(
					(ComputerAddressProperties) _descriptor.getProperties());
			computerAddressProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			computerAddressProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return computerAddressProvider;
		case usZipCode:
			USZipCodeDataGeneratorProvider usZipCodeProvider = new USZipCodeDataGeneratorProvider(
					(USZipCodeProperties) _descriptor.getProperties());
			usZipCodeProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			usZipCodeProvider.setRepeatValues(_descriptor.isRepeatValues());
			return usZipCodeProvider;
		case ukPostCode:
			UKPostCodeValueProvider ukPostCodeProvider = new UKPostCodeValueProvider(
					(UKPostCodesProperties) _descriptor.getProperties());
			ukPostCodeProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			ukPostCodeProvider.setRepeatValues(_descriptor.isRepeatValues());
			return ukPostCodeProvider;
		case ssn:
			SSNProperties ssnProperties = (SSNProperties) _descriptor
					.getProperties();
			// The SSN provider takes no constructor arguments; it gets only the descriptor's
			// repetition settings.
			SSNDataGeneratorProvider ssnDataGeneratorProvider = new SSNDataGeneratorProvider();
			ssnDataGeneratorProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			ssnDataGeneratorProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return ssnDataGeneratorProvider;
		case city:
			CityGeneratedValueProvider cityGeneratedValueProvider = new CityGeneratedValueProvider();
			cityGeneratedValueProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			cityGeneratedValueProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return cityGeneratedValueProvider;
		case guid:
			// GUID values come from the same UUID provider that the custom string parser uses to
			// make its temporary placeholder patterns.
			UuidGeneratedValueProvider uuidGeneratedValueProvider = new UuidGeneratedValueProvider();
			uuidGeneratedValueProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			uuidGeneratedValueProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return uuidGeneratedValueProvider;
		case state:
			StateProperties stateProperties = (StateProperties) _descriptor
					.getProperties();
			// Unlike the other branches, the state provider is configured after construction:
			// country and format are copied from StateProperties through setters, after the
			// repetition settings and before it is returned.
			StateGeneratedValueProvider stateDataGeneratorProvider = new StateGeneratedValueProvider();
			stateDataGeneratorProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			stateDataGeneratorProvider
					.setRepeatValues(_descriptor.isRepeatValues());
			stateDataGeneratorProvider.setCountry(stateProperties.getCountry());
			stateDataGeneratorProvider.setStateFormat(stateProperties
					.getFormat());
			return stateDataGeneratorProvider;
		case country:
			CountryGeneratedValueProvider countryGeneratedValueProvider = new CountryGeneratedValueProvider();
			countryGeneratedValueProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			countryGeneratedValueProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return countryGeneratedValueProvider;
		case customString:
			// Custom strings pass the CustomStringProperties object, which holds the value string,
			// straight to their provider.
			CustomStringGeneratedValueProvider customStringGeneratedValueProvider = new CustomStringGeneratedValueProvider(
					(CustomStringProperties) _descriptor.getProperties());
			customStringGeneratedValueProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			customStringGeneratedValueProvider.setRepeatValues(_descriptor
					.isRepeatValues());
			return customStringGeneratedValueProvider;
		case valueFromSet:
			// A value-from-set provider receives its ValueFromSetProperties whole, like the other
			// property-driven types.
			ValueFromSetDataGeneratorProvider valuesFromSetProvider = new ValueFromSetDataGeneratorProvider(
					(ValueFromSetProperties) _descriptor.getProperties());
			valuesFromSetProvider.setIterationCount(_descriptor
					.getRepetitionCount());
			valuesFromSetProvider.setRepeatValues(_descriptor.isRepeatValues());
			return valuesFromSetProvider;
		}
		// Reached only for a non-null type with no case above; callers must handle the null
		// result.
		return null;
	}

}
