// Stand-in for the app's server, which can't be had here: serves POST drive_request.php and
// POST Admin/get_table_details.php on this machine's loopback, on its own data from seed.json
// (kept in memory; each run starts from the seed).
// Start: node stubs/server.js [port]   (port 8086 by default, where MyMethode points)
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

// The key and cipher of com.app.akash_bkash.sv.MyMethode
const API_KEY = 'akash_bkash_api_key_2024';
const CIPHER_KEY = Buffer.from('AkashBkashKey128');
const CIPHER_IV = Buffer.from('AkashBkashIv0016');
const ENCRYPTED = ['phone_number', 'Oparator', 'Oparator_type', 'Offer_title', 'TRX_id'];

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const purchases = [];

function decrypt(text) {
  const decipher = crypto.createDecipheriv('aes-128-cbc', CIPHER_KEY, CIPHER_IV);
  return Buffer.concat([decipher.update(Buffer.from(String(text), 'base64')), decipher.final()]).toString('utf8');
}

function refuse(message) {
  return { status: 'error', message: message };
}

const routes = {
  '/Admin/get_table_details.php'(body) {
    if (body.API__K_E_Y !== API_KEY) return refuse('Invalid API key');
    const rows = seed.tables[body.Table_name];
    if (!rows) return refuse('Table not found: ' + body.Table_name);
    return { status: 'success', message: 'Table details', data: rows };
  },

  '/drive_request.php'(body) {
    if (body.api_key !== API_KEY) return refuse('Invalid API key');
    const user = seed.users.find((u) => u.id === String(body.id));
    if (!user) return refuse('User not found');
    if (user.pin !== String(body.Pin)) return refuse('Wrong PIN');
    const total = Number(body.Total_amount);
    if (!(total <= user.balance)) return refuse('Insufficient balance');
    let fields;
    try {
      fields = ENCRYPTED.map((name) => decrypt(body[name]));
    } catch (e) {
      return refuse('Invalid encrypted data');
    }
    user.balance -= total;
    const [number, operator, type, offer, trxId] = fields;
    const purchase = { user: user.id, number, operator, type, offer, trxId, total, commission: Number(body.Comission_amount) };
    purchases.push(purchase);
    console.log('purchase ' + JSON.stringify(purchase));
    return { status: 'success', message: 'Transaction completed', new_balance: user.balance };
  },
};

const server = http.createServer((req, res) => {
  let text = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { text += chunk; });
  req.on('end', () => {
    const route = routes[req.url.split('?')[0]];
    let answer;
    let code = 200;
    if (req.method !== 'POST' || !route) {
      code = 404;
      answer = refuse('Not found');
    } else {
      try {
        answer = route(JSON.parse(text || '{}'));
      } catch (e) {
        answer = refuse('Invalid request: ' + e.message);
      }
    }
    res.writeHead(code, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(answer));
  });
});

server.listen(Number(process.argv[2] || 8086), '127.0.0.1', () => {
  console.log('listening on http://127.0.0.1:' + server.address().port + '/');
});
