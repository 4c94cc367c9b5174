package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.BaseHttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;
import com.sun.istack.internal.NotNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the Response's binary identity against some other response or file
 */
public class BinaryEqualsAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    Logger logger = LoggerFactory.getLogger(BinaryEqualsAssertion.class);
    public static final String ID = "Binary Equals", LABEL = "Equals (Binary)",
            DESCRIPTION = "Checks the binary identity of the response and some other response or file.";

    static final String targetNotFoundMessage = "Cannot find the comparison target item.";
    static final String responseRetrieveErrorMessage = "Unable to retrieve the response from the \"%s\" target item.";

    static final int bufferSize = 4096; // Size of the regular buffer to use when retrieving data from a stream
    static final int contextBytesBefore = 16; // The number of  preceding bytes to output on mismatch
    static final int contextBytesAfter = 24; // The number of following bytes to output on mismatch
    static final int hexCellWidth = 3; // The width of the byte-printing cell in the hex viewed buffer
    static final String firstDifferenceMessage = "The first difference is at byte %d. The different pieces: ";
    static final String leftPieceFormat = "[%s], ";
    static final String rightPieceFormat = "[%s] ";
    static final String responseLengthMismatchMessage = "The responses have the different length (%d vs %d). ";
    static final String fileLengthMismatchMessage = "The response and the file have the different length (%d vs %d). ";
    static final String notEqualToStepMessage = "Response is not equal to the response of \"%s\" test step. ";
    static final String notEqualToFileMessage = "Response is not equal to the \"%s\" file content. ";

    static final char hexMarker = '<'; // The marker to mark (in the hex view) the position of the 1st mismatched byte
    private final String patternFileKey = "patternFile";
    private final String patternObjectIdKey = "patternObjectId";
    private String patternFile;
    private String patternObjectId;

    private static EditorDialog editorDialog = null;

    public BinaryEqualsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(getConfiguration());
        patternFile = reader.readString(patternFileKey, null);
        patternObjectId = reader.readString(patternObjectIdKey, null);

        // At most one pattern source is configured. The setters clear both before setting one, and
        // exportConfiguration writes only the key of the current mode.
        assert patternObjectId == null || patternFile == null;
    }

    /**
     * {@inheritDoc}
     *
     * @return a configuration element according to the pattern mode
     */
    @Override
    protected XmlObject exportConfiguration() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        // Only the key of the active mode is written, so a reloaded assertion cannot carry both.
        switch (getPatternMode()) {
            case File:
                builder.add(patternFileKey, patternFile);
                break;
            case Response:
                builder.add(patternObjectIdKey, patternObjectId);
                break;
            default:
                break;
        }

        return builder.finish();
    }

    /**
     * {@inheritDoc}
     *
     * @throws com.eviware.soapui.model.testsuite.AssertionException in case of assertion failure
     */
    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext submitContext) throws AssertionException {
        if (getPatternMode() == PatternMode.File) {
            return assertAgainstFile(exchangeResponseBody(messageExchange));
        } else if (getPatternMode() == PatternMode.Response) {
            // The target is looked up by id within the project of the step that owns this
            // assertion.
            Project project = ModelSupport.getModelItemProject(getAssertable().getTestStep());
            ModelItem modelItem = ModelSupport.findModelItemById(patternObjectId, project);

            if (modelItem == null) {
                throw new AssertionException(new AssertionError(targetNotFoundMessage));
            }

            Response targetResponse = null;
            TestRequest request;
            // The id is expected to name a SamplerTestStep, as offered by
            // getPrecedingSamplerSteps. The comparison uses whatever response its request
            // currently holds.
            request = ((SamplerTestStep) modelItem).getTestRequest();
            if (request != null) {
                targetResponse = request.getResponse();
            }

            // No request or no stored response fails the assertion rather than comparing against
            // empty data.
            if (targetResponse == null) {
                throw new AssertionException(new AssertionError(String.format(responseRetrieveErrorMessage,
                        modelItem.getName())));
            }
            return assertAgainstStep(exchangeResponseBody(messageExchange), responseBody(targetResponse), modelItem);

        } else {
            // Unreachable while getPatternMode returns only File or Response.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An extractor of the raw data buffer from the message exchange.
     *
     * @param messageExchange An exchange based on which the buffer should be retrieved
     * @return the content of the exchange
     */
    private byte[] exchangeResponseBody(MessageExchange messageExchange) {
        // For HTTP responses the raw body is compared; any other response falls back to the
        // exchange's raw response data.
        Response targetResponse = messageExchange.getResponse();
        if (targetResponse != null && targetResponse instanceof BaseHttpResponse) {
            return ((BaseHttpResponse) targetResponse).getRawResponseBody();
        } else {
            return messageExchange.getRawResponseData();
        }
    }

    /**
     * An extractor of the raw data buffer from the response.
     *
     * @param response A response based on which the buffer should be retrieved
     * @return the body content of the response
     */
    private byte[] responseBody(Response response) {
        // Same rule as exchangeResponseBody, applied to the target step's response.
        if (response instanceof BaseHttpResponse) {
            return ((BaseHttpResponse) response).getRawResponseBody();
        } else {
            return response.getRawResponseData();
        }
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context) throws AssertionException {
        throw new UnsupportedOperationException("Unexpected");
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This assertion does not support assert properties other than the standard Response property.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context) throws AssertionException {
        throw new UnsupportedOperationException("The assertion does not support this property. " +
                "Use it only for the Response property.");
    }

    /**
     * Asserts if the response is byte-equal to the given file.
     *
     * @param responseBuffer The buffer containing the response data to be compared. Note that it may be away different
     *                       than the one taken just from the response because of some decoding which could be involved.
     * @return A message about assertion success.
     * @throws com.eviware.soapui.model.testsuite.AssertionException in case of assertion failure
     */
    private String assertAgainstFile(byte[] responseBuffer) throws AssertionException {
        String successMessage = String.format("Response is equal to the \"%s\" file content.", patternFile);
        String errorMessage = String.format(notEqualToFileMessage, patternFile);

        if (getPatternMode() != PatternMode.File) throw new UnsupportedOperationException();

        // A missing body is compared as zero bytes, so it matches only an empty file.
        if (responseBuffer == null) {
            responseBuffer = new byte[0];
        }

        // This local shadows the field; messages use this.patternFile, the configured path.
        File patternFile = new File(this.patternFile);
        FileInputStream patternInputStream = null;
        BufferedInputStream bufferedPatternInputStream = null;
        ByteArrayInputStream responseInputStream = null;
        int patternLength;
        boolean lengthMismatch;

        String[] reportMessages;

        try {
            // Check the pattern file, open it

            if (!patternFile.exists()) {
                throw new AssertionException(new AssertionError(String.format("\"%s\" file which is required for the assertion check is not found", this.patternFile)));
            }

            // The size is cast to int and compared with an array length below, so larger files are
            // rejected up front.
            if (patternFile.length() > Integer.MAX_VALUE) {
                throw new AssertionException(new AssertionError("Too large file."));
            }
            patternLength = (int) patternFile.length();
            // Decided from the file size before reading. A length mismatch adds its own header
            // above the first-difference details.
            lengthMismatch = patternLength != responseBuffer.length;
            try {
                patternInputStream = new FileInputStream(patternFile);
                bufferedPatternInputStream = new BufferedInputStream(patternInputStream);
                responseInputStream = new ByteArrayInputStream(responseBuffer);

                // Compare the streams
                reportMessages = compareStreams(responseInputStream, bufferedPatternInputStream);
                if (ArrayUtils.getLength(reportMessages) == 0) {
                    return successMessage;
                }
            } finally {
                // Closed in reverse order of opening. An IOException from closing is reported as
                // an assertion error, the same as a read failure.
                if (bufferedPatternInputStream != null) bufferedPatternInputStream.close();
                if (patternInputStream != null) patternInputStream.close();
                if (responseInputStream != null) responseInputStream.close();
            }
        } catch (IOException e) {
            throw new AssertionException(new AssertionError(e.getMessage()));
        }

        if (lengthMismatch) {
            throw new AssertionException(buildAssertionErrorsWithHeaders(errorMessage,
                    String.format(fileLengthMismatchMessage, responseBuffer.length, patternLength), reportMessages));
        } else {
            throw new AssertionException(buildAssertionErrorsWithHeader(errorMessage, reportMessages));
        }
    }

    /**
     * Concatenates byte arrays together in a single one.
     * <p/>
     * The result consists of <code>storage</code> (if it is not null), the first <code>bufferLength</code> bytes of
     * <code>buffer</code> and the first <code>contextLength</code> bytes of <code>context</code>.
     *
     * @param storage source for the 1st element of the result
     * @param buffer source for the 2nd element of the result
     * @param bufferLength number of bytes to read from <code>buffer</code>
     * @param context source for the 3rd element of the result
     * @param contextLength number of bytes to read from <code>context</code>
     * @return new byte array containing the source arrays concatenated
     */
    private byte[] concatPieces(byte[] storage, @NotNull byte[] buffer, int bufferLength, @NotNull byte[] context, int contextLength) {
        byte[] bufferCopy;

        // When the whole buffer is used it is taken as is; otherwise only its first bufferLength
        // bytes are copied.
        if (bufferLength == buffer.length) {
            if (storage == null) {
                bufferCopy = buffer;
            } else {
                bufferCopy = ArrayUtils.addAll(storage, buffer);
            }
        } else {
            if (storage == null) {
                bufferCopy = Arrays.copyOf(buffer, bufferLength);
            } else {
                bufferCopy = ArrayUtils.addAll(storage, Arrays.copyOf(buffer, bufferLength));
            }
        }

        // The result starts with storage, then bufferLength bytes of buffer, then contextLength
        // bytes of context. A length of 0 contributes nothing.
        return ArrayUtils.addAll(bufferCopy, Arrays.copyOf(context, contextLength));
    }

    /**
     * Compares two streams by reading them in buffers of the constant size.
     * <p/>
     * Returns an array of messages of a fixed size describing the result if the streams are not equal, or an empty
     * array or null if they are equal. If the streams are not equal, the function outputs up to
     * <code>contextBytesBefore</code> and <code>contextBytesAfter</code> of the context around the first mismatching
     * byte of both stream in a special form convenient for the follow-up output. If one of the streams ends up earlier,
     * the result behaves the same way as earlier.
     * </p>
     * The function relies on the streams being reliable, and does not perform any additional checks on them.
     *
     * @param first the first stream to compare
     * @param second the second stream to compare
     * @return messages describing the first difference, or an empty array or null if the streams are equal
     * @throws IOException if reading one of the streams fails
     */
    private String[] compareStreams(InputStream first, InputStream second) throws IOException {
        byte[] buffer1 = new byte[bufferSize];
        byte[] buffer2 = new byte[bufferSize];
        byte[] storage = ArrayUtils.EMPTY_BYTE_ARRAY, context1 = new byte[contextBytesAfter], context2 = new byte[contextBytesAfter];
        int offset = 0, position = -1;

        int s1 = first.read(buffer1);
        int s2 = second.read(buffer2);
        // Whole chunks are compared at once. The loop leaves as soon as a chunk is short (stream
        // end) or differs, and only that last chunk is scanned byte by byte below. Each read is
        // assumed to fill the buffer whenever enough data remains.
        while (s1 == bufferSize && s2 == bufferSize && Arrays.equals(buffer1, buffer2)) {
            offset += bufferSize;
            // Keep the last contextBytesBefore + 1 bytes (17, indexes 4079 to 4095) of the matched
            // chunk. A mismatch at the start of the next chunk can then still show preceding
            // context. These bytes are known to be equal on both sides.
            storage = Arrays.copyOfRange(buffer1, bufferSize - contextBytesBefore - 1, bufferSize);
            s1 = first.read(buffer1);
            s2 = second.read(buffer2);
        }

        // Both streams ended exactly on a chunk boundary, including two empty inputs, so
        // everything read was equal.
        if (s1 == -1 && s2 == -1) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // Read up to contextBytesAfter more bytes from each stream that is not exhausted, to give
        // the hex view trailing context. A stream already at its end contributes no buffer bytes
        // and no context.
        int contextLength1 = 0, contextLength2 = 0;
        if (s1 == -1) {
            s1 = 0;
        } else {
            contextLength1 = first.read(context1);
        }
        if (contextLength1 == -1) {
            contextLength1 = 0;
        }

        if (s2 == -1) {
            s2 = 0;
        } else {
            contextLength2 = second.read(context2);
        }
        if (contextLength2 == -1) {
            contextLength2 = 0;
        }

        byte[] buffer1Copy = concatPieces(storage, buffer1, s1, context1, contextLength1);
        byte[] buffer2Copy = concatPieces(storage, buffer2, s2, context2, contextLength2);

        // Start past storage, because those bytes were matched in the previous chunk.
        for (int i = storage.length; i < Math.min(buffer1Copy.length, buffer2Copy.length); i++) {
            if (buffer1Copy[i] != buffer2Copy[i]) {
                position = i;
                break;
            }
        }

        // Equal data ending inside the last chunk returns null rather than an empty array. Callers
        // test with ArrayUtils.getLength, which counts null as zero.
        if (position == -1 && buffer1Copy.length == buffer2Copy.length) {
            return null;
        } else {
            if (position == -1) {
                // No byte differs within the common length, so the first difference is the first
                // byte past the end of the shorter input.
                position = Math.min(buffer1Copy.length, buffer2Copy.length);
            }
            // The reported offset is absolute. offset counts whole matched chunks, and
            // storage.length is subtracted because position indexes an array that begins with the
            // stored bytes. Example: one equal 4096-byte chunk, 17 stored bytes and a mismatch at
            // index 22 give 4096 - 17 + 22 = 4101, which is byte 5 of the second chunk.
            return new String[]{String.format(firstDifferenceMessage, offset - storage.length + position),
                    String.format(leftPieceFormat, hexContext(buffer1Copy, position)),
                    String.format(rightPieceFormat, hexContext(buffer2Copy, position))};

        }
    }

    /**
     * Prints out up to <code>contextBytesBefore</code> bytes before and <code>contextBytesAfter</code> bytes from
     * <code>buffer</code>
     * </p>
     * The position of the <code>start</code> byte in the hex view is marked by <code>hexMarker</code>.
     *
     * @param buffer a buffer that provides the context to print
     * @param start  the position of the byte that needs to be marked and highlighted in some way. Note that the start
     *               position is not required to be present in the array boundaries, which generates the respective side
     *               truncated context
     * @return a string representation of the requested context in a hex form and in the ASCII form
     */
    private String hexContext(byte[] buffer, int start) {
        final String hexDigits = "0123456789ABCDEF";
        // An empty input shows as an empty piece, "[]".
        if (buffer == null || buffer.length == 0) return "";

        // The window holds at most contextBytesBefore bytes before start and contextBytesAfter
        // bytes from start, clipped to the array.
        int begin = Math.max(0, start - contextBytesBefore);
        int end = Math.min(buffer.length, start + contextBytesAfter);
        StringBuilder sb = new StringBuilder();

        for (int i = begin; i < end; i++) {
            // Masking after the shift drops the sign extension of negative bytes, so 0xF3 prints
            // as F then 3.
            sb.append(hexDigits.charAt((buffer[i] >> 4) & 0x0F));
            sb.append(hexDigits.charAt(buffer[i] & 0x0F));
            sb.append(' ');
        }
        // Mark the first mismatched byte by replacing the space in front of it
        if (start != 0 && start != buffer.length) {
            // Each byte takes hexCellWidth characters ("XX "), so this index is the space that
            // ends the cell before start. Example: start 20 gives begin 4 and index (20 - 4) * 3 -
            // 1 = 47. Skipped when start is 0 (no preceding cell) or equals buffer.length (start
            // lies past the last byte, as for the shorter input).
            sb.setCharAt((start - begin) * hexCellWidth - 1, hexMarker);
        }
        if (begin != 0) {
            sb.insert(0, "...");
        }
        if (end != buffer.length) {
            // Inserted before the final space so the ellipsis directly follows the last hex cell.
            sb.insert(sb.length() - 1, "...");
        }
        // Together with the trailing space of the last cell, this separates the hex column from
        // the character column by hexCellWidth spaces.
        for (int j = 1; j < hexCellWidth; j++) {
            sb.append(' ');
        }
        for (int i = begin; i < end; i++) {
            // Bytes are shown as ISO-8859-1 characters, with control characters replaced by '.'.
            char c = (char) (buffer[i] & 0xFF);
            if (Character.isISOControl(c)) {
                sb.append('.');
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    private AssertionError[] buildAssertionErrors(String[] firstMessages, String[] secondMessages) {
        // Headers come first, then the details. A null array counts as empty.
        AssertionError[] errors = new AssertionError[ArrayUtils.getLength(firstMessages) + ArrayUtils.getLength(secondMessages)];
        int i = 0, j;

        for (j = 0; j < ArrayUtils.getLength(firstMessages); j++, i++) {
            errors[i] = new AssertionError(firstMessages[j]);
        }
        for (j = 0; j < ArrayUtils.getLength(secondMessages); j++, i++) {
            errors[i] = new AssertionError(secondMessages[j]);
        }

        return errors;
    }

    private AssertionError[] buildAssertionErrorsWithHeader(String message, String[] details) {
        return buildAssertionErrors(new String[]{message}, details);
    }

    private AssertionError[] buildAssertionErrorsWithHeaders(String firstHeader, String secondHeader, String[] details) {
        return buildAssertionErrors(new String[]{firstHeader, secondHeader}, details);
    }

    /**
     * Asserts if the response is byte-equal to the given stream.
     *
     * @param target The buffer containing the response data to be compared. Note that it may be very different
     *               than the one taken just from the response because of some decoding which could involved.
     * @param pattern the response data of the target test step
     * @param model the target test step
     * @return A message about assertion success.
     * @throws AssertionException in case of assertion failure
     */
    String assertAgainstStep(byte[] target, byte[] pattern, ModelItem model) throws AssertionException {
        String successMessage = String.format("Response is equal to the response of \"%s\" test step", model.getName());
        String errorMessage = String.format(notEqualToStepMessage, model.getName());

        // Null buffers compare as empty, so null and empty data are equal.
        if (target == null) {
            target = ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        if (pattern == null) {
            pattern = ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        String[] reportMessages = null;

        try {
            reportMessages = compareStreams(new ByteArrayInputStream(target), new ByteArrayInputStream(pattern));
        } catch (IOException e) {
            // Reading a byte array stream does not throw, so this branch is not expected to run.
            assert false;
        }

        // Both null and an empty array mean the data are equal.
        if (ArrayUtils.getLength(reportMessages) == 0) {
            return successMessage;
        }

        if (target.length != pattern.length) {
            throw new AssertionException(buildAssertionErrorsWithHeaders(errorMessage,
                    String.format(responseLengthMismatchMessage, target.length, pattern.length), reportMessages));
        } else {
            throw new AssertionException(buildAssertionErrorsWithHeader(errorMessage, reportMessages));
        }
    }


    /**
     * @return the internal mode of the pattern which depends on the options set
     */
    public PatternMode getPatternMode() {
        // Any non-empty object id selects Response mode. Otherwise the mode is File, even when no
        // file is set.
        if (StringUtils.hasContent(patternObjectId)) {
            return PatternMode.Response;
        }

        return PatternMode.File;
    }

    public String getPatternObjectId() {
        return patternObjectId;
    }

    public void setPatternObjectId(String patternObjectId) {
        // Clearing first makes the mode follow the last setter called; the configuration is then
        // persisted at once.
        clearPatternSettings();
        this.patternObjectId = patternObjectId;
        setConfiguration(exportConfiguration());
    }

    public String getPatternFile() {
        return patternFile;
    }

    public void setPatternFile(String patternFile) {
        clearPatternSettings();
        this.patternFile = patternFile;
        setConfiguration(exportConfiguration());
    }

    /**
     * Clears all kinds pattern settings
     */
    private void clearPatternSettings() {
        patternFile = null;
        patternObjectId = null;
    }

    List<TestModelItem> getPrecedingSamplerSteps() {
        TestStep step = AssertionsUtils.getOwningTestStep(this);

        // An assertion with no owning test step offers no targets.
        if (step == null) return new ArrayList<TestModelItem>();

        List<TestStep> steps = step.getTestCase().getTestStepList();
        List<TestModelItem> selectedSteps = new ArrayList<TestModelItem>();
        int ownerStepIndex = step.getTestCase().getIndexOfTestStep(step);

        // Only steps placed before the owning step are offered, excluding assertion steps and
        // disabled steps.
        for (int i = 0; i < ownerStepIndex; i++) {
            TestStep currentStep = steps.get(i);
            if (currentStep instanceof SamplerTestStep && !(currentStep instanceof AssertionTestStep) && !currentStep.isDisabled()) {
                selectedSteps.add(currentStep);
            }
        }

        return selectedSteps;
    }

    @Override
    public boolean configure() {
        // One dialog is shared by all instances and reinitialized on every call, so its step list
        // reflects the current preceding steps.
        if (editorDialog == null) {
            editorDialog = new EditorDialog();
        }
        editorDialog.initialize(getPrecedingSamplerSteps());
        editorDialog.setPatternMode(getPatternMode());
        if (getPatternMode() == PatternMode.File) {
            editorDialog.setPatternFile(getPatternFile());
        } else if (editorDialog.getPatternMode() == PatternMode.Response) {
            editorDialog.setPatternObjectId(getPatternObjectId());
        }

        if (editorDialog.show()) {
            if (editorDialog.getPatternMode() == PatternMode.File) {
                setPatternFile(editorDialog.getPatternFile());
            } else if (editorDialog.getPatternMode() == PatternMode.Response) {
                setPatternObjectId(editorDialog.getPatternObjectId());
            }

            setConfiguration(exportConfiguration());
        }

        // Returns true whether the dialog was confirmed or cancelled; on cancel nothing is
        // changed.
        return true;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(BinaryEqualsAssertion.ID, BinaryEqualsAssertion.LABEL,
                    BinaryEqualsAssertion.class);
        }

        @Override
        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return BinaryEqualsAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {

            return new AssertionListEntry(
                    BinaryEqualsAssertion.ID,
                    BinaryEqualsAssertion.LABEL,
                    BinaryEqualsAssertion.DESCRIPTION
            );

        }

        public String getCategory() {
            return "Property Content";
        }

        /**
         * {@inheritDoc}
         *
         * @return always false, this assertion does not support property assertions
         */
        @Override
        public boolean canAssert(TestPropertyHolder source, String property) {
            // Property assertions are not supported, matching internalAssertProperty, which always
            // throws.
            return false;
        }
    }

    /**
     * The kind of target the response is compared with.
     */
    public static enum PatternMode {
        File("Binary File"),
        Response("Other Response");

        private String label;

        PatternMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Returns a pattern mode with the given string representation.
         *
         * @param label string representation to find the mode of
         * @return a pattern mode with the given string representation, or null if there is none
         */
        static PatternMode fromLabel(String label) {
            for (PatternMode mode : PatternMode.values()) {
                // Combo values come back as labels, so modes are matched by toString rather than
                // by name.
                if (mode.toString().equals(label))
                    return mode;
            }
            return null;
        }
    }

    static class EditorDialog implements XFormFieldListener {
        private XFormOptionsField modeField;
        private XFormTextField fileField;
        private XFormOptionsField targetResponseField;

        private XForm form;
        private XFormDialog dialog;

        private final static String selectTestStepLabel = "< Select Test Step >";
        private final static AssertionsUtils.ModelItemView selectTestStepView =
                new AssertionsUtils.ModelItemView(selectTestStepLabel);

        public EditorDialog() {
            XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Equals as Binary Assertion");
            form = builder.createForm("Basic");

            modeField = form.addComboBox("Target", PatternMode.values(), "Equality check target");
            fileField = form.addTextField("Target File Name", "The path to the pattern file.", XForm.FieldType.FILE);
            targetResponseField =
                    form.addComboBox("Target Response",
                            new Object[]{new AssertionsUtils.ModelItemView(selectTestStepLabel)},
                            "The test step which contains the pattern response"
                    );
            targetResponseField.setProperty("iconProperty", "icon");
            // Called directly, before the listener is registered, to set the initial field
            // visibility. dialog is still null here, so adjustSize is skipped.
            valueChanged(modeField, modeField.getValue(), null);


            modeField.addFormFieldListener(this);
            targetResponseField.addFormFieldValidator(new XFormFieldValidator() {
                @Override
                public ValidationMessage[] validateField(XFormField formField) {
                    // Only checked in Response mode, when the field is visible. Selecting the
                    // placeholder, or nothing, yields no object id and blocks confirmation.
                    if ((formField == targetResponseField) &&
                            form.getComponentVisibility(targetResponseField)) {
                        if (!StringUtils.hasContent(getPatternObjectId())) {
                            return new ValidationMessage[]{
                                    new ValidationMessage("Please select the test step which contains the pattern response.",
                                            targetResponseField)
                            };
                        }
                    }
                    return new ValidationMessage[0];
                }
            });

            dialog = builder.buildDialog(builder.buildOkCancelHelpActions("/structure/assertions/property/content/equals_binary"),
                    "Specify options", UISupport.OPTIONS_ICON);
        }

        /**
         * {@inheritDoc}
         * <p/>
         * Dynamically toggles the visibility of the file field / target test step field.
         */
        public void valueChanged(XFormField sender, String newValue, String oldValue) {
            if (sender == modeField) {
                PatternMode newMode = PatternMode.fromLabel(newValue);
                form.setComponentVisibility(fileField, newMode == PatternMode.File);
                fileField.setRequired(newMode == PatternMode.File,
                        "Please input the pattern file name or choose it using the Browse button.");
                form.setComponentVisibility(targetResponseField, newMode == PatternMode.Response);
                if (dialog != null) {
                    dialog.adjustSize();
                }
            }
        }

        /**
         * Initialize(reinitialize) the dialog state
         */
        public void initialize(List<TestModelItem> availableSteps) {
            // Clear the path left from an earlier use of the shared dialog.
            fileField.setValue(null);

            AssertionsUtils.ModelItemView[] views = new AssertionsUtils.ModelItemView[availableSteps.size() + 1];

            // Index 0 is always the placeholder, whose object is null. Step views follow in list
            // order.
            views[0] = selectTestStepView;
            for (int i = 0; i < views.length - 1; i++) {
                views[1 + i] = new AssertionsUtils.ModelItemView(availableSteps.get(i));
            }

            targetResponseField.setOptions(views);
        }

        /**
         * @return the selected pattern mode
         */
        public PatternMode getPatternMode() {
            return PatternMode.fromLabel(modeField.getValue());
        }

        /**
         * Sets the evaluation mode.
         *
         * @param mode a mode to set
         */
        public void setPatternMode(PatternMode mode) {
            PatternMode currentMode = getPatternMode();
            if (currentMode == mode) return;

            modeField.setSelectedOptions(new Object[]{mode});
            // Visibility is updated directly here rather than relying on the selection change to
            // notify the listener.
            valueChanged(modeField, mode.toString(), currentMode.toString());
        }

        public String getPatternFile() {
            return fileField.getValue();
        }

        public void setPatternFile(String patternFile) {
            fileField.setValue(patternFile);
        }

        public String getPatternObjectId() {
            Object[] selectedModels = targetResponseField.getSelectedOptions();
            if (selectedModels == null || selectedModels.length == 0) return null;

            assert selectedModels.length == 1;
            // The placeholder carries no object and maps to no id.
            if (((AssertionsUtils.ModelItemView) selectedModels[0]).getObject() == null) {
                return null;
            } else {
                return ((AssertionsUtils.ModelItemView) selectedModels[0]).getObject().getId();
            }
        }

        public void setPatternObjectId(String patternObjectId) {
            boolean found = false;

            for (Object modelItemViewObj : targetResponseField.getOptions()) {
                if (((AssertionsUtils.ModelItemView) modelItemViewObj).getObject() == null) {
                    // A null or empty id selects the placeholder.
                    if (StringUtils.isNullOrEmpty(patternObjectId)) {
                        found = true;
                        targetResponseField.setSelectedOptions(new Object[]{modelItemViewObj});
                        break;
                    }
                    continue;
                }
                if (!StringUtils.isNullOrEmpty(patternObjectId) &&
                        patternObjectId.equals(((AssertionsUtils.ModelItemView) modelItemViewObj).getObject().getId())) {
                    found = true;
                    targetResponseField.setSelectedOptions(new Object[]{modelItemViewObj});
                    break;
                }
            }

            // Expects the id to be among the options set by initialize.
            assert found;
        }

        public boolean show() {
            return dialog.show();
        }
    }
}
