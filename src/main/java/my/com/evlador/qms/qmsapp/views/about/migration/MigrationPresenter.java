/*
 * Contract the migration fragment calls: start on each resume, and migrateData with the trimmed
 * code.
 */
package my.com.evlador.qms.qmsapp.views.about.migration;

import my.com.evlador.qms.qmsapp.callback.Startable;

interface MigrationPresenter extends Startable {
    void migrateData(String migrationCode);
}
