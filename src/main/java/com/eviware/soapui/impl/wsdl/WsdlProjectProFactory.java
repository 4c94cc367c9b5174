/*
 * Creates WsdlProjectPro instances for every entry point of the project factory, trying a JSON
 * recipe first and falling back to the regular constructors. A path that names a readable file,
 * not a directory, whose text looks like JSON goes to the recipe parser. An input stream is read
 * fully so the same bytes can be tried as JSON and then as a regular project. Each result passes
 * through applyHistoryRepositories, which attaches the test history repositories only when history
 * is enabled and the schema checker reports a compatible schema. Two repositories arrive through
 * the constructor and the rest through setter injection.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.google.common.io.Resources;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.recipe.parser.RecipeParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlProjectProFactory implements ProjectFactory<WsdlProjectPro>
{
	private static Logger log = LoggerFactory.getLogger( WsdlProjectProFactory.class );

	public static final String WSDL_TYPE = "wsdl";

	private TestRunHistoryEntryRepository historyEntryRepository;
	private final TestStepRunHistoryEntryRepository stepRunHistoryRepository;
	/**
	 * Left null unless injected, in which case applyHistoryRepositories attaches no repositories
	 * at all.
	 */
	private SchemaVersionChecker schemaVersionChecker;
	private SecurityTestStepRunRepository securityTestStepRunRepository;
	private TestRunMetadataRepository testRunMetadataRepository;
	/**
	 * Used by parseRecipeProject for every JSON recipe, from both file and stream input.
	 */
	private RecipeParser recipeParser;

	@Inject
	public WsdlProjectProFactory(TestRunHistoryEntryRepository historyEntryRepository,
										  TestStepRunHistoryEntryRepository stepRunHistoryRepository)
	{
		this.historyEntryRepository = historyEntryRepository;
		this.stepRunHistoryRepository = stepRunHistoryRepository;
	}

	@Inject
	public void setSecurityTestStepRunRepository(SecurityTestStepRunRepository securityTestStepRunRepository) {
		this.securityTestStepRunRepository = securityTestStepRunRepository;
	}

	@Inject
	public void setTestRunMetadataRepository(TestRunMetadataRepository testRunMetadataRepository) {
		this.testRunMetadataRepository = testRunMetadataRepository;
	}

	@Inject
	public void setSchemaVersionChecker(SchemaVersionChecker schemaVersionChecker) {
		this.schemaVersionChecker = schemaVersionChecker;
	}

	@Inject
	public void setParser(RecipeParser recipeParser) {
		this.recipeParser = recipeParser;
	}

	@Override
	public WsdlProjectPro createNew() throws XmlException, IOException, SoapUIException
	{
		// A blank project has no file to check for JSON, so it goes straight to history setup.
		return applyHistoryRepositories(new WsdlProjectPro());
	}

	@Override
	public WsdlProjectPro createNew(String projectFile) throws XmlException, IOException, SoapUIException
	{
		WsdlProjectPro project = loadJsonProjectFile(projectFile, null);
		if(project == null) {
			project = new WsdlProjectPro(projectFile);
		}
		return applyHistoryRepositories(project);
	}

	@Override
	public WsdlProjectPro createNew(String projectName, String path)
	{
		// The project name is passed as a file path here; if it names a JSON recipe file, that
		// recipe is used and path is ignored.
		WsdlProjectPro project = loadJsonProjectFile(projectName, null);
		if(project == null) {
			project = new WsdlProjectPro(projectName, path);
		}
		return applyHistoryRepositories(project);
	}

	@Override
	public WsdlProjectPro createNew(Workspace workspace)
	{
		return applyHistoryRepositories(new WsdlProjectPro((WorkspaceImpl)workspace));
	}

	@Override
	public WsdlProjectPro createNew(String projectFile, Workspace workspace)
	{
		WsdlProjectPro project = loadJsonProjectFile(projectFile, workspace);
		if(project == null) {
			project = new WsdlProjectPro(projectFile, (WorkspaceImpl)workspace);
		}
		return applyHistoryRepositories(project);
	}

	@Override
	public WsdlProjectPro createNew(String projectName, Workspace workspace, boolean create, String remoteWorkspaceUrl, String remoteWorkspace)
	{
		WsdlProjectPro project = loadJsonProjectFile(projectName, workspace);
		if(project == null) {
			project = new WsdlProjectPro(projectName, (WorkspaceImpl)workspace, create, remoteWorkspaceUrl, remoteWorkspace);
		}
		return applyHistoryRepositories(project);
	}

	@Override
	public WsdlProjectPro createNew(InputStream inputStream, WorkspaceImpl workspace)
	{
		byte[] bytes = null;
		try
		{
			// The whole stream is buffered and closed so its bytes can be tried twice; a read
			// failure surfaces as an unchecked exception.
			bytes = IOUtils.toByteArray(inputStream);
			inputStream.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error reading project stream", e);
		}

		// The bytes are decoded as UTF-8 only for the JSON check; the fallback constructor gets
		// the raw bytes.
		String projectJson = new String(bytes, StandardCharsets.UTF_8);
		WsdlProjectPro project = null;
		if(JsonUtil.seemsToBeJson(projectJson))
		{
			project = parseRecipeProject(workspace, projectJson);
		}

		if (project == null)
		{
			// A fresh ByteArrayInputStream is needed because the original stream was fully
			// consumed; this path also covers JSON whose recipe parse returned null.
			project = new WsdlProjectPro(new ByteArrayInputStream(bytes), workspace);
		}
		return applyHistoryRepositories(project);
	}

	private WsdlProjectPro loadJsonProjectFile(String file, Workspace workspace)
	{
		// Null names, directories, unreadable files and non-JSON text all return null, telling the
		// caller to use the regular constructor.
		if(file != null)
		{
			File asFile = new File(file);
			if(!asFile.isDirectory())
			{
				String json = null;
				try
				{
					json = Resources.asCharSource(asFile.toURI().toURL(), StandardCharsets.UTF_8).read();
				}
				catch (IOException e)
				{
					// unreadable file, fall back to regular project loading
				}
				if (json != null && JsonUtil.seemsToBeJson(json))
				{
					return parseRecipeProject(workspace, json);
				}
			}
		}
		return null;
	}

	private WsdlProjectPro applyHistoryRepositories(WsdlProjectPro project) {
		// All three conditions must hold; otherwise the project is returned with no history
		// repositories set by this factory.
		if(TestHistory.isEnabled() && schemaVersionChecker != null && schemaVersionChecker.isCompatibleWithSchema()) {
			project.setTestRunHistoryRepository(historyEntryRepository);
			project.setTestStepRunHistoryEntryRepository(stepRunHistoryRepository);
			project.setSecurityTestStepRunRepository(securityTestStepRunRepository);
			project.setTestRunMetadataRepository(testRunMetadataRepository);
		}

		return project;
	}

	private WsdlProjectPro parseRecipeProject(Workspace workspace, String json)
	{
		WsdlProjectPro project = null;
		try
		{
			// Any exception is logged by message only and turned into null, so the caller falls
			// back to regular loading.
			project = recipeParser.parse(json);
		}
		catch (Exception e)
		{
			log.error("Error parsing project recipe: " + e.getMessage());
			return null;
		}

		// Without a workspace the parsed project keeps whatever name the parser gave it.
		if (workspace != null && project != null)
		{
			project.setWorkspace((WorkspaceImpl)workspace);
			// The name is built by createName from the base text and the workspace's current
			// project list.
			project.setName(ModelItemNamer.createName("Recipe REST Project", workspace.getProjectList()));
		}
		return project;
	}
}
