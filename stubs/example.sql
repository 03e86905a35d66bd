-- Example data for the IBM i stand-in: library VELATS with table UTCV91XML holding two documents.
-- COMTIP: blank opens a top-level section, / a section inside it, A a nested record, T a value.
CREATE SCHEMA IF NOT EXISTS VELATS;
DROP TABLE IF EXISTS VELATS.UTCV91XML;
CREATE TABLE VELATS.UTCV91XML (COMVAT CHAR(11), COMNUM CHAR(10), COMPRG INT, COMTAG CHAR(30), COMDAT VARCHAR(200), COMTIP CHAR(1), COMCRP CHAR(1));
INSERT INTO VELATS.UTCV91XML VALUES
('12345678901', '0000000001', 1, 'proprietario', '', '', '0'),
('12345678901', '0000000001', 2, 'codiceRegione', '080', 'T', '0'),
('12345678901', '0000000001', 3, 'codiceAsl', '201', 'T', '0'),
('12345678901', '0000000001', 4, 'codiceSSA', '888888', 'T', '0'),
('12345678901', '0000000001', 5, 'documentoSpesa', '', '', '0'),
('12345678901', '0000000001', 6, 'dataPagamento', '2026-03-10', 'T', '0'),
('12345678901', '0000000001', 7, 'cfCittadino', 'RSSMRA80A01H501U', 'T', '1'),
('12345678901', '0000000001', 8, 'idSpesa', '', '/', '0'),
('12345678901', '0000000001', 9, 'pIva', '12345678901', 'T', '0'),
('12345678901', '0000000001', 10, 'dataEmissione', '2026-03-10', 'T', '0'),
('12345678901', '0000000001', 11, 'numDocumentoFiscale', '', 'A', '0'),
('12345678901', '0000000001', 12, 'dispositivo', '1', 'T', '0'),
('12345678901', '0000000001', 13, 'numDocumento', '1', 'T', '0'),
('12345678901', '0000000001', 14, 'voceSpesa', '', '/', '0'),
('12345678901', '0000000001', 15, 'tipoSpesa', 'SR', 'T', '0'),
('12345678901', '0000000001', 16, 'importo', '45.00', 'T', '0'),
('12345678901', '0000000002', 1, 'proprietario', '', '', '0'),
('12345678901', '0000000002', 2, 'codiceRegione', '080', 'T', '0'),
('12345678901', '0000000002', 3, 'codiceAsl', '201', 'T', '0'),
('12345678901', '0000000002', 4, 'codiceSSA', '888888', 'T', '0'),
('12345678901', '0000000002', 5, 'documentoSpesa', '', '', '0'),
('12345678901', '0000000002', 6, 'dataPagamento', '2026-03-12', 'T', '0'),
('12345678901', '0000000002', 7, 'idSpesa', '', '/', '0'),
('12345678901', '0000000002', 8, 'pIva', '12345678901', 'T', '0'),
('12345678901', '0000000002', 9, 'dataEmissione', '2026-03-12', 'T', '0'),
('12345678901', '0000000002', 10, 'numDocumentoFiscale', '', 'A', '0'),
('12345678901', '0000000002', 11, 'dispositivo', '1', 'T', '0'),
('12345678901', '0000000002', 12, 'numDocumento', '2', 'T', '0'),
('12345678901', '0000000002', 13, 'voceSpesa', '', '/', '0'),
('12345678901', '0000000002', 14, 'tipoSpesa', 'FC', 'T', '0'),
('12345678901', '0000000002', 15, 'importo', '12.50', 'T', '0');
