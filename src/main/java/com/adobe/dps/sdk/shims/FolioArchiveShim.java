/*
 * Shim for folio archive operations, registered under "FolioArchive". It answers queries with the
 * same flow as the download shim but against FolioArchive's DAO, and inherits bind, unbind, action
 * and conversion from OperationShim.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;

import com.adobe.dps.sdk.ViewerSdkService;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static au.edu.telsavan.anureporter.debug.log.DpsLogCategory.SDK;
import static com.adobe.dps.sdk.ViewerSdkService.QUERY_RESULTS;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class FolioArchiveShim extends OperationShim<FolioArchive>
{
    public static String getName()
    {
        // Key in the binder's shim map. It equals FolioArchive's simple class name, so
        // ContentImplShim finds this shim for a content's current archive operation.
        return "FolioArchive";
    }

    public FolioArchiveShim(ViewerSdkService.SdkBinder binder)
    {
        super(binder);
    }

    // @TODO this should share the BaseFolioDownloadShim query logic
    @Override
    public Bundle query(Bundle queryParams)
    {
        Bundle results = new Bundle();

        try
        {
            // Builds the query against FolioArchive's DAO; a SQLException jumps to the catch.
            QueryBuilder<FolioArchive,String> builder = _binder.createQueryBuilder(FolioArchive.getDao(), queryParams);

            DpsLog.v(SDK, "Query: %s", builder.prepareStatementString());

            List<FolioArchive> archives = builder.query();

            results.putBoolean(SUCCESS, true);

            // When nothing matches, the reply reports success with no QUERY_RESULTS key.
            if(archives.size() > 0) {
                ArrayList<Bundle> resultList = new ArrayList<Bundle>(archives.size());
                for(FolioArchive archive : archives) {
                    resultList.add(objectToBundle(archive));
                }

                results.putParcelableArrayList(QUERY_RESULTS, resultList);
            }
        }
        catch(SQLException e) {
            DpsLog.e(SDK,e,"Query request failed");
            results.putBoolean(SUCCESS, false);
        }

        return results;
    }
}
